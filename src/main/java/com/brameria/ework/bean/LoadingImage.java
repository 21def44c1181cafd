package com.brameria.ework.bean;

public class LoadingImage extends BaseBean {

	/**
	 * url : http://xxx<br>
	 * name : 名称，不包含扩展名 <br>
	 * 
	 * type : 类型<br>
	 * time: 显示时间<br>
	 * id :<br>
	 */

	public String url;
	public String name;
	public String type;
	/**
	 * time is kept as a string, not a number.
	 */
	public String time;
	public int id;

}
