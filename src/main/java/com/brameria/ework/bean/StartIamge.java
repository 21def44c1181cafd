/*
 * Start image record: url, name, type, display time and id.
 */
package com.brameria.ework.bean;

public class StartIamge extends BaseBean {

	public String url;
	public String name;
	public String type;
	public String time;
	public int id;

}
