/*
 * Holds one record as flat fields: profile and contact data, pay, a time range, an address with
 * coordinates, status values, a block of safe-prefixed values and a WorkInfo userList. Every field
 * except userList is a String, so numbers and times need parsing by callers. Any field left unset
 * stays null.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.home.WorkInfo;

import java.util.List;

public class PeopleResponse extends BaseResponse {
	public List<WorkInfo> userList;
	public String groupNum;
	public String photo;
	public String name;
	public String telephone;
	public String empstar;

	public String id;
	public String userId;
	public String payType;
	public String premoney;

	public String type;
	public String peoplenum;
	public String isonline;

	public String startTime;
	public String endTime;

	public String address;
	/**
	 * The coordinates are strings, so callers must convert them and cope with null or non-numeric
	 * text.
	 */
	public String lat;
	public String lon;

	public String content;
	public String brief;

	public String status;
	public String empState;
	public String orderNum;

	public String receivingcount;
	public String updateTime;
	public String useTime;
	public String createTime;
	public String safeNum;
	public String safeCompany;
	public String safeType;
	public String safeEmploy;
	public String safeTime;
	public String safeMax;   //定额
	public String group;
	public String unit;
	/**
	 * Fields are printed in a fixed, hand-written order. A null field prints as null, and userList
	 * is printed through the list's own toString. The inherited errCode and msg are not included,
	 * and a newly added field only appears if it is appended here.
	 */
	@Override
	public String toString() {
		return "PeopleResponse [address=" + address + ", brief=" + brief
				+ ", content=" + content + ", createTime=" + createTime
				+ ", endTime=" + endTime + ", id=" + id + ", isonline="
				+ isonline + ", lat=" + lat + ", lon=" + lon + ", name=" + name
				+ ", orderNum=" + orderNum + ", payType=" + payType
				+ ", peoplenum=" + peoplenum + ", empstar=" + empstar
				+ ", photo=" + photo + ", premoney=" + premoney
				+ ", receivingcount=" + receivingcount + ", startTime="
				+ startTime + ", empState=" + empState + ", status=" + status
				+ ", telephone=" + telephone + ", type=" + type
				+ ", updateTime=" + updateTime + ", useTime=" + useTime
				+ ", userId=" + userId + ", groupNum=" + groupNum
				+ ", userList=" + userList + ", safeNum=" + safeNum
				+ ", safeCompany=" + safeCompany + ", safeType=" + safeType
				+ ", safeEmploy=" + safeEmploy + ", safeTime=" + safeTime
				+ ", safeMax=" + safeMax +", group=" + group +"]";
	}
	

}
