/*
 * Static helpers that send team and group operations to the server as HTTP POST requests. Each
 * method copies its arguments into a new TeamBean, or takes a map the caller built, and builds an
 * XUtilsHelper from the POST method, an endpoint constant, the caller's dialog and the caller's
 * callback. It then attaches the parameters and calls sendRequest. No state is kept between calls,
 * so every request stands alone and its result reaches the caller only through the callback it
 * passed in. createTeam and updateGroupLogo also attach an image path under the key "image"
 * through setFileParams.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;
import android.util.Log;

import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing RequestURL brings the team_* endpoint constants into scope, so the methods use them
 * without qualification.
 */
public class TeamRequest implements RequestURL {

	/**
	 * Sends only the user id, so the server decides which teams to list from that id alone.
	 */
	public static void teamList(Dialog dialog, String userId, SimpleCallBack callBack) {

		TeamBean bean = new TeamBean();
		bean.userId = userId;
		// Every method here attaches its parameters before calling sendRequest, and new code
		// should keep that order.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_teamList, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * teamCount is sent as a String, exactly as given, and the image path goes in a separate map
	 * rather than in the bean.
	 */
	public static void createTeam(Dialog dialog, String userId, String imagePath, String teamName, String teamContent, String teamCount, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.teamName = teamName;
		bean.teamContent = teamContent;
		bean.teamCount = teamCount;

		// The image path is carried in its own map and passed to setFileParams next to the bean;
		// updateGroupLogo uses the same "image" key.
		Map<String, String> data = new HashMap<String, String>();
		data.put("image", imagePath);
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_createTeam, dialog, callBack);
		utils.setFileParams(bean, data);
		utils.sendRequest();
	}

	/**
	 * Posts to team_groupContent, the same endpoint groupContent uses, but builds the body from a
	 * TeamBean with userId and groupnum and reports to a SimpleCallBack.
	 */
	public static void teamInfo(Dialog dialog, String userId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_groupContent, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * The caller supplies the whole parameter map, and nothing here checks its keys. This method
	 * takes a NetCallBack, unlike the TeamBean-based methods.
	 */
	public static void groupContent(Dialog dialog, Map<String, Object> params, NetCallBack callBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_groupContent, dialog, callBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * The search text is sent in the bean's selectKey field.
	 */
	public static void selectTeamList(Dialog dialog, String userId, String search, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.selectKey = search;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_selectTeamList, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * Sends the same fields, userId and groupnum, to the same team_createGroupUser endpoint as
	 * createGroupUser, so the two calls produce identical requests.
	 */
	public static void InviteMember(Dialog dialog, String userId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_createGroupUser, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * Same fields as InviteMember, but sent to the apply endpoint instead of team_createGroupUser.
	 */
	public static void createGroupUserApply(Dialog dialog, String userId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_createGroupUserApply, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	public static void delGroup(Dialog dialog, String userId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_delGroup, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * Only deleteUserId and groupnum are set; userId is left unset, so the member to remove is
	 * named solely by deleteUserId.
	 */
	public static void delGroupToUser(Dialog dialog, String deleteUserId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.deleteUserId = deleteUserId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_delGroupToUser, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * The phone number is carried in the bean's code field. The method shares its name with an
	 * endpoint constant.
	 */
	public static void team_getUserIdByTelPhone(Dialog dialog, String telPhone, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.code = telPhone;

		// Here team_getUserIdByTelPhone resolves to the inherited constant, not to this method,
		// because Java keeps field and method names apart.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_getUserIdByTelPhone, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * The other user's id also travels in code, and the lng argument is stored in the bean's lon
	 * field.
	 */
	public static void team_ptopCreateGroup(Dialog dialog, String userId, String otherId, String lat, String lng, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.code = otherId;
		bean.lat = lat;
		bean.lon = lng;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_ptopCreateGroup, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * 返回加入群的人员列表
	 * 
	 * @param dialog
	 * @param userId
	 * @param callBack
	 */
	public static void selectApplyGroupList(Dialog dialog, String userId, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_selectApplyGroupList, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * confirmFlag is forwarded unchanged, so the caller must pass a value the endpoint accepts.
	 */
	public static void confirmGroup(Dialog dialog, String userId, String groupnum, String confirmFlag, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;
		bean.confirmFlag = confirmFlag;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_confirmGroup, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * Takes no user or group input, so no TeamBean is built.
	 */
	public static void getAllComplainType(Dialog dialog, SimpleCallBack callBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_getAllComplainType, dialog, callBack);
		utils.setParams(null);
		utils.sendRequest();
	}

	/**
	 * All five values, including the chat record text, are copied into one bean and sent as plain
	 * parameters, with no file part.
	 */
	public static void createComplain(Dialog dialog, String userId, String groupnum, String type, String content, String chatRecord,
			SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;
		bean.type = type;
		bean.content = content;
		bean.chatRecord = chatRecord;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_createComplain, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	public static void getUserByUserId(Dialog dialog, String userId, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_getUserByUserId, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	public static void getGroupByUserId(Dialog dialog, String userId, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_getGroupByUserId, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	public static void createGroupUser(Dialog dialog, String userId, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupnum;

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_createGroupUser, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * groupNum is stored in the bean's lowercase groupnum field, and the new logo path goes in the
	 * "image" map as in createTeam.
	 */
	public static void updateGroupLogo(Dialog dialog, String userId, String groupNum, String filePath, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.userId = userId;
		bean.groupnum = groupNum;
		Map<String, String> data = new HashMap<String, String>();
		data.put("image", filePath);

		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_updateGroupLogo, dialog, callBack);
		utils.setFileParams(bean, data);
		utils.sendRequest();
	}

	public static void updateGroupName(Dialog dialog, String userId, String groupNum, String groupName, SimpleCallBack callBack) {
		// Writes the user id, group number and new name to logcat under tag "vv" before the
		// request is built.
		Log.i("vv", "userId:"+userId + ",groupnum:"+groupNum + ",name:"+groupName);
		TeamBean bean = new TeamBean();
		bean.userId =userId;
		bean.groupnum = groupNum;
		// The new group name goes in the bean's name field, not in teamName, which createTeam
		// uses.
		bean.name = groupName;
		
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_updateGroupName, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}

	/**
	 * Only the group number is sent; no user id is set.
	 */
	public static void getAllUsersByGroupNum(Dialog dialog, String groupnum, SimpleCallBack callBack) {
		TeamBean bean = new TeamBean();
		bean.groupnum = groupnum;
		
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, team_getAllUsersByGroupNum, dialog, callBack);
		utils.setParams(bean);
		utils.sendRequest();
	}
}
