/*
 * Serializable so lists of photos can travel in Intent extras.
 */
package com.brameria.ework.widget.selectimage;

import java.io.Serializable;

public class PhotoBean implements Serializable {
	
	//资源ID
	public int res;
	//图片路径
	public String path;
	
}
