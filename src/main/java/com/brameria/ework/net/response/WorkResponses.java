/*
 * Holds one work record flattened into strings. It has two matching profile sets, prefixed emp and
 * person, along with order and pay details, several times, addresses, group data and safe-prefixed
 * values. Every field is a String, so ages, stars, counts and money must be parsed by callers.
 * Absent fields stay null.
 */
package com.brameria.ework.net.response;

public class WorkResponses extends BaseResponse {
	public String  createTime;
	/**
	 * The emp and person prefixes form twin sets of fields: age, big photo, name, photo, receiving
	 * count, star, telephone, sex and id. A change to one side usually has a counterpart on the
	 * other.
	 */
	public String  empAge;
	public String  empBigphoto;
	public String  empId;
	public String  empName;
	public String  empPhoto;
	public String  empReceivingcount;
	public String  empstar;
	public String  empTelephone;
	public String  findCreateTime;
	public String  findUseEndTime;
	public String  findUserTime;
	public String  length;
	public String  money;
	public String  orderNum;
	public String  payType;
	public String  personAge;
	public String  personBigphoto;
	public String  touserId;
	public String  personName;
	public String  personPhoto;
	public String  personReceivingcount;
	public String  personSex;
	public String  personTelephone;
	public String  personstar;
	public String  empState;
	public String  perState;
	public String  updateTime;
	public String  groupNum;
	public String  type;
	public String  group;
	public String  address;
	public String  brief;
	public String  empAddress;
	public String  empSex;
	public String  personId;
	public String  startTime;
	public String  safeNum;
	public String  safeCompany;
	public String  safeType;
	public String  safeEmploy;
	public String  safeTime;
	public String  safeMax;
	public String  unit;
	/**
	 * Prints every declared field in a hand-written order, with null shown for unset values. The
	 * inherited errCode and msg are left out. New fields must be appended here to appear.
	 */
	@Override
	public String toString() {
		return "WorkResponses [createTime=" + createTime + ", empAge="
				+ empAge + ", empBigphoto=" + empBigphoto + ", empId=" + empId
				+ ", empName=" + empName + ", empPhoto=" + empPhoto
				+ ", empReceivingcount=" + empReceivingcount + ", empstar="
				+ empstar + ", empTelephone=" + empTelephone
				+ ", findCreateTime=" + findCreateTime + ", findUseEndTime="
				+ findUseEndTime + ", findUserTime=" + findUserTime
				+ ", length=" + length + ", money=" + money + ", orderNum="
				+ orderNum + ", payType=" + payType + ", personAge="
				+ personAge + ", personBigphoto=" + personBigphoto
				+ ", touserId=" + touserId + ", personName=" + personName
				+ ", personPhoto=" + personPhoto + ", personReceivingcount="
				+ personReceivingcount + ", personSex=" + personSex
				+ ", personTelephone=" + personTelephone + ", personstar="
				+ personstar + ", empState=" + empState + ", perState="
				+ perState + ", updateTime=" + updateTime + ", groupNum="
				+ groupNum + ", type=" + type + ", group=" + group
				+ ", address=" + address + ", brief=" + brief
				+ ", empAddress=" + empAddress + ", empSex=" + empSex
				+ ", personId=" + personId + ", startTime=" + startTime
				+ ", safeNum=" + safeNum + ", safeCompany=" + safeCompany
				+ ", safeType=" + safeType + ", safeEmploy=" + safeEmploy
				+ ", safeTime=" + safeTime + ", safeMax=" + safeMax
				+ ", unit=" + unit +"]";
	}
	
	
	
}
