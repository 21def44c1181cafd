/*
 * Serializable holder of three image strings: img, smimg and smImg, each a separate field.
 */
package com.brameria.ework.bean.circle;

import java.io.Serializable;

public class ImageBean implements Serializable{

	public String img;
	public String smimg;
	public String smImg;
}
