/*
 * City record: id, name, hot flag, pinyin and first letter.
 */
package com.brameria.ework.bean;

public class CityInfo extends BaseBean {
	public int id;
	public String cityName;
	public String hot;
	public String pinyin;
	public String firstword;
}
