/*
 * Plain data holder for one speciality entry: an id, a pid and a display name, set and read
 * through getters and setters without any checks.
 */
package com.brameria.ework.bean.validate;

/**
 * 行业特长（/work/selectWorkType.do），顶级的pid为空
 */
public class Speciality {

	private String id;

	private String pid;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
