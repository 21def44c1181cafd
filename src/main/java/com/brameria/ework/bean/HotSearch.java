/*
 * Holds one hot search name; it does not extend BaseBean.
 */
package com.brameria.ework.bean;

/**
 * 热门搜索实体
 * */
public class HotSearch{

	public String name;

}
