/*
 * Carries two TeamUser lists and an isTeam flag, which is false unless set.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.TeamUser;

import java.util.List;

public class OrderTeamResponse extends BaseResponse {
	public List<TeamUser> list;
	public List<TeamUser> groupList;
	public boolean isTeam;
}
