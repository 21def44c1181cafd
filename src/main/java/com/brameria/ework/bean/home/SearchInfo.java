/*
 * Serializable selection item holding an id, a parent id, names, a sub count string and an
 * isSelect flag.
 */
package com.brameria.ework.bean.home;

import java.io.Serializable;

/**
 * 选择
 */
public class SearchInfo implements Serializable{

	public String subnum;
	public String name;
	public String id;
	public String pid;
	
	public String searchName;
	public String parentName;
	
	public boolean isSelect;
}
