/*
 * Carries several TeamBean lists, one groupInfo, location strings, isPwd and a single user's
 * profile strings.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.team.TeamBean;

import java.util.List;

public class TeamResponse extends BaseResponse {
	public String flag;
	public List<TeamBean> list;
	/**
	 * owerList and ownerList are separate fields, and each one is filled on its own.
	 */
	public List<TeamBean> owerList;
	public List<TeamBean> ownerList;
	public List<TeamBean> aboutList;
	public List<TeamBean> userList;
	public TeamBean groupInfo;
	public String lat;
	public String lon;
	public String isPwd;
	public String groupnum;
	public String  age;
	public String realname;
	public String nickname;
	public String hobby;
	public String photo;
	public String bigphoto;
	public String telephone;
	public String sex;
	public String userId;
}
