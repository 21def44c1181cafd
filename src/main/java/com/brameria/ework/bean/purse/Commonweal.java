/*
 * Serializable charity entry with a name, id, creation time, content, image, brief and a count
 * string.
 */
package com.brameria.ework.bean.purse;

import java.io.Serializable;

public class Commonweal implements Serializable{

	public String name;
	public String id;
	public String createTime;
	public String content;
	public String image;
	public String num;
	public String brief;
}
