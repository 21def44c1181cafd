/*
 * Serializable team or group record in which every field is a string, counts and coordinates
 * included. Several fields hold similar names, such as name and teamName, and groupNum and
 * groupnum; each is a separate field, so the caller decides which one it fills.
 */
package com.brameria.ework.bean.team;

import java.io.Serializable;

public class TeamBean implements Serializable {

	public String name;
	public String logo;
	public String type;
	public String teamCount;
	public String lat;
	public String id;
	public String createTime;
	public String maxpeople;
	public String content;
	public String confirmFlag;
	public String lon;
	public String userId;
	public String photo;
	public String deleteUserId;
	public String selectKey;
	public String chatRecord;
	public String teamName;
	public String userName;
	public String teamContent;
	public String ownerName;
	public String flag;
	public String nickname;
	public String groupNum;
	public String typeName;
	public String groupName;
	public String num;
	public String ownerId;
	public String code;
	public String groupnum;
}
