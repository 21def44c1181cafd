package com.brameria.ework.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: teams. Each user may create one fixed team (createTeam); others apply to join
 * it and the owner accepts or refuses, or members add users by phone. Face-to-face groups gather the
 * users near each other who enter the same four-digit code within a few minutes. A group's number
 * is also its chat conversation id. Complaints about groups are kept.
 */
public class TeamApi {

	/** Face-to-face groups: same code, within this distance and time of the first one. */
	static final double PTOP_METRES = 1000;
	static final long PTOP_MILLIS = 5 * 60 * 1000;
	static final String PTOP_MAXPEOPLE = "100";

	/** A group; members in joining order, the owner first. */
	public static class Team {
		public String groupnum;
		public String name;
		public String logo;
		public String content;
		public String maxpeople;
		public String ownerId;
		public String createTime;
		/** True for a user's fixed team, false for a face-to-face group. */
		public boolean fixed;
		/** True for an order's chat group (WorkApi), which is not among the user's teams. */
		public boolean order;
		/** Face-to-face groups: the code, where and when it was first entered. */
		public String code;
		public double lat;
		public double lon;
		public long created;
		public final List<String> members = new ArrayList<String>();
	}

	/** A request to join a team; confirmFlag "0" waiting, "1" accepted, "2" refused. */
	static class Apply {
		String userId;
		String groupnum;
		String confirmFlag = "0";
		String createTime;
	}

	private final BackendServer server;
	private final Map<String, Team> teams = new LinkedHashMap<String, Team>();
	private final List<Apply> applies = new ArrayList<Apply>();
	private final List<Map<String, String>> complainTypes = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> complaints = new ArrayList<Map<String, String>>();
	private int teamCount;

	TeamApi(BackendServer server) {
		this.server = server;
		on("/team/getGroupByUserId.do", call -> answer("flag", ownTeam(call.need("userId")) == null ? "0" : "1"));
		on("/team/createTeam.do", call -> {
			String userId = user(call.need("userId")).id;
			if (ownTeam(userId) != null) {
				throw new BackendServer.Refusal("对不起，你已经创建过团队。");
			}
			String count = call.need("teamCount").trim();
			if (number(count) < 1) {
				throw new BackendServer.Refusal("团队人数不正确");
			}
			Team team = newGroup(userId, call.need("teamName").trim(), count);
			team.fixed = true;
			team.content = call.opt("teamContent");
			List<String> logo = call.store("image");
			team.logo = logo.isEmpty() ? null : logo.get(0);
			return answer("groupnum", team.groupnum);
		});
		on("/team/teamList.do", call -> {
			String userId = call.need("userId");
			List<Object> created = new ArrayList<Object>();
			List<Object> joined = new ArrayList<Object>();
			for (Team team : teams.values()) {
				if (!team.order && team.members.contains(userId)) {
					(userId.equals(team.ownerId) ? created : joined).add(bean(team));
				}
			}
			Map<String, Object> answer = answer("owerList", created);
			answer.put("aboutList", joined);
			return answer;
		});
		on("/team/selectTeamList.do", call -> {
			String userId = call.need("userId");
			String key = call.opt("selectKey") == null ? "" : call.opt("selectKey").trim();
			List<Object> list = new ArrayList<Object>();
			for (Team team : teams.values()) {
				if (team.fixed && (team.name.contains(key) || team.groupnum.equals(key))) {
					Map<String, String> bean = bean(team);
					bean.put("flag", team.members.contains(userId) ? "1" : "0");
					list.add(bean);
				}
			}
			return answer("list", list);
		});
		on("/team/createGroupUserApply.do", call -> {
			String userId = user(call.need("userId")).id;
			Team team = team(call.need("groupnum"));
			if (team.members.contains(userId)) {
				throw new BackendServer.Refusal("已经加入过此团队。");
			}
			if (pending(userId, team.groupnum) != null) {
				throw new BackendServer.Refusal("已经申请过，请等待审核");
			}
			full(team);
			Apply apply = new Apply();
			apply.userId = userId;
			apply.groupnum = team.groupnum;
			apply.createTime = time(new Date());
			applies.add(apply);
			return null;
		});
		on("/team/selectApplyGroupList.do", call -> {
			String userId = call.need("userId");
			List<Object> owner = new ArrayList<Object>();
			List<Object> mine = new ArrayList<Object>();
			for (Apply apply : applies) {
				Team team = teams.get(apply.groupnum);
				if (team != null && userId.equals(team.ownerId) && "0".equals(apply.confirmFlag)) {
					owner.add(apply(apply, team));
				} else if (team != null && userId.equals(apply.userId)) {
					mine.add(apply(apply, team));
				}
			}
			Map<String, Object> answer = answer("ownerList", owner);
			answer.put("userList", mine);
			return answer;
		});
		on("/team/confirmGroup.do", call -> {
			Team team = owned(call, call.need("groupnum"), "只有群主可以审核申请");
			Apply apply = pending(call.need("userId"), team.groupnum);
			String flag = call.need("confirmFlag");
			if (apply == null) {
				throw new BackendServer.Refusal("该申请已处理");
			}
			if ("1".equals(flag)) {
				addMember(team, apply.userId);
			} else if (!"2".equals(flag)) {
				throw new BackendServer.Refusal("参数错误：confirmFlag");
			}
			apply.confirmFlag = flag;
			return null;
		});
		on("/team/getUserIdByTelPhone.do", call -> {
			UserApi.User user = server.get(UserApi.class).byPhone(call.need("code"));
			if (user == null) {
				throw new BackendServer.Refusal("该手机号未注册");
			}
			Map<String, Object> answer = answer("userId", user.id);
			answer.put("nickname", user.nickname);
			answer.put("photo", user.photo);
			answer.put("telephone", user.telephone);
			return answer;
		});
		on("/team/createGroupUser.do", call -> {
			Team team = team(call.need("groupnum"));
			if (!team.members.contains(call.userId())) {
				throw new BackendServer.Refusal("你不是该团队成员");
			}
			addMember(team, user(call.need("userId")).id);
			return null;
		});
		on("/team/delGroup.do", call -> {
			Team team = owned(call, call.need("groupnum"), "只有群主可以解散团队");
			teams.remove(team.groupnum);
			for (int i = applies.size() - 1; i >= 0; i--) {
				if (applies.get(i).groupnum.equals(team.groupnum)) {
					applies.remove(i);
				}
			}
			return null;
		});
		on("/team/delGroupToUser.do", call -> {
			String userId = call.need("deleteUserId");
			Team team = team(call.need("groupnum"));
			if (!team.members.contains(userId)) {
				throw new BackendServer.Refusal("该用户不在团队中");
			}
			if (userId.equals(team.ownerId)) {
				throw new BackendServer.Refusal("群主不能退出团队，请解散团队");
			}
			if (!userId.equals(call.userId()) && !call.userId().equals(team.ownerId)) {
				throw new BackendServer.Refusal("只有群主可以移除成员");
			}
			team.members.remove(userId);
			return null;
		});
		on("/team/updateGroupLogo.do", call -> {
			Team team = owned(call, call.need("groupnum"), "只有群主可以修改团队标志");
			List<String> logo = call.store("image");
			if (logo.isEmpty()) {
				throw new BackendServer.Refusal("请选择图片");
			}
			team.logo = logo.get(0);
			return null;
		});
		on("/team/updateGroupName.do", call -> {
			Team team = owned(call, call.need("groupnum"), "只有群主可以修改团队名称");
			team.name = call.need("name").trim();
			return null;
		});
		on("/team/groupContent.do", call -> {
			Team team = team(call.need("groupnum"));
			Map<String, Object> answer = answer("groupInfo", bean(team));
			answer.put("userList", members(team));
			return answer;
		});
		on("/team/ptopCreateGroup.do", call -> {
			String userId = user(call.need("userId")).id;
			String code = call.need("code");
			double lat = number(call.auth.has("lat") ? call.auth.get("lat").getAsString() : null);
			double lon = number(call.auth.has("lon") ? call.auth.get("lon").getAsString() : null);
			long now = System.currentTimeMillis();
			Team found = null;
			for (Team team : teams.values()) {
				if (!team.fixed && code.equals(team.code) && now - team.created <= PTOP_MILLIS
						&& distance(lat, lon, team.lat, team.lon) <= PTOP_METRES) {
					found = team;
				}
			}
			if (found == null) {
				found = newGroup(userId, "面对面群聊", PTOP_MAXPEOPLE);
				found.code = code;
				found.lat = lat;
				found.lon = lon;
				found.created = now;
			} else if (!found.members.contains(userId)) {
				addMember(found, userId);
			}
			return answer("groupnum", found.groupnum);
		});
		on("/team/getAllUsersByGroupNum.do", call -> answer("list", members(team(call.need("groupnum")))));
		on("/team/getAllComplainType.do", call -> answer("list", new ArrayList<Object>(complainTypes)));
		on("/team/createComplain.do", call -> {
			String type = call.opt("type");
			String content = call.opt("content");
			if ((type == null || type.isEmpty()) && (content == null || content.trim().isEmpty())) {
				throw new BackendServer.Refusal("请选择举报原因");
			}
			Map<String, String> complaint = new LinkedHashMap<String, String>();
			complaint.put("userId", call.need("userId"));
			complaint.put("groupnum", team(call.need("groupnum")).groupnum);
			complaint.put("type", type);
			complaint.put("content", content);
			complaint.put("chatRecord", call.opt("chatRecord"));
			complaint.put("createTime", time(new Date()));
			complaints.add(complaint);
			return null;
		});
	}

	/** Adds a complaint type (TeamBean id, typeName) for getAllComplainType. */
	public synchronized void addComplainType(String id, String name) {
		Map<String, String> type = new LinkedHashMap<String, String>();
		type.put("id", id);
		type.put("typeName", name);
		complainTypes.add(type);
	}

	/** The complaints received: userId, groupnum, type, content, chatRecord, createTime. */
	public synchronized List<Map<String, String>> complaints() {
		return new ArrayList<Map<String, String>>(complaints);
	}

	/** The group with this number, or null. */
	public synchronized Team find(String groupnum) {
		return groupnum == null ? null : teams.get(groupnum);
	}

	/** Opens a new group owned by ownerId (its only member so far); its number is the chat id. */
	public synchronized Team newGroup(String ownerId, String name, String maxpeople) {
		Team team = new Team();
		team.groupnum = String.valueOf(++teamCount);
		team.name = name;
		team.maxpeople = maxpeople;
		team.ownerId = ownerId;
		team.createTime = time(new Date());
		team.members.add(ownerId);
		teams.put(team.groupnum, team);
		return team;
	}

	/** Adds a user to a group; a waiting request of theirs to join it counts as accepted. */
	public synchronized void addMember(Team team, String userId) {
		if (team.members.contains(userId)) {
			throw new BackendServer.Refusal("该用户已在团队中");
		}
		full(team);
		team.members.add(userId);
		Apply apply = pending(userId, team.groupnum);
		if (apply != null) {
			apply.confirmFlag = "1";
		}
	}

	private void on(String path, BackendServer.Endpoint endpoint) {
		server.on(path, call -> {
			synchronized (this) {
				return endpoint.handle(call);
			}
		});
	}

	/** The members of the user's fixed team (the foreman's team), or none. */
	public synchronized List<String> teamOf(String userId) {
		Team team = ownTeam(userId);
		return team == null ? new ArrayList<String>() : new ArrayList<String>(team.members);
	}

	private Team ownTeam(String userId) {
		for (Team team : teams.values()) {
			if (team.fixed && team.ownerId.equals(userId)) {
				return team;
			}
		}
		return null;
	}

	private Team team(String groupnum) {
		Team team = teams.get(groupnum);
		if (team == null) {
			throw new BackendServer.Refusal("团队不存在");
		}
		return team;
	}

	/** The group, refused with msg unless the caller (auth user) owns it. */
	private Team owned(BackendServer.Call call, String groupnum, String msg) {
		Team team = team(groupnum);
		if (!team.ownerId.equals(call.userId())) {
			throw new BackendServer.Refusal(msg);
		}
		return team;
	}

	private void full(Team team) {
		if (team.members.size() >= number(team.maxpeople)) {
			throw new BackendServer.Refusal("团队人数已满");
		}
	}

	private Apply pending(String userId, String groupnum) {
		for (Apply apply : applies) {
			if (apply.userId.equals(userId) && apply.groupnum.equals(groupnum) && "0".equals(apply.confirmFlag)) {
				return apply;
			}
		}
		return null;
	}

	private UserApi.User user(String id) {
		UserApi.User user = server.get(UserApi.class).find(id);
		if (user == null) {
			throw new BackendServer.Refusal("用户不存在");
		}
		return user;
	}

	/** TeamBean of a group: its number (also as id), name, logo, size, owner. */
	private Map<String, String> bean(Team team) {
		UserApi.User owner = server.get(UserApi.class).find(team.ownerId);
		Map<String, String> bean = new HashMap<String, String>();
		bean.put("id", team.groupnum);
		bean.put("groupnum", team.groupnum);
		bean.put("name", team.name);
		bean.put("logo", team.logo);
		bean.put("content", team.content);
		bean.put("num", String.valueOf(team.members.size()));
		bean.put("maxpeople", team.maxpeople);
		bean.put("createTime", team.createTime);
		bean.put("ownerId", team.ownerId);
		bean.put("nickname", owner == null ? null : owner.nickname);
		return bean;
	}

	/** TeamBeans of the members: userId, nickname, photo. */
	private List<Object> members(Team team) {
		List<Object> list = new ArrayList<Object>();
		for (String id : team.members) {
			UserApi.User user = server.get(UserApi.class).find(id);
			if (user != null) {
				Map<String, String> bean = new HashMap<String, String>();
				bean.put("userId", user.id);
				bean.put("nickname", user.nickname);
				bean.put("photo", user.photo);
				list.add(bean);
			}
		}
		return list;
	}

	/** TeamBean of a request to join: the applicant (userId, nickname, photo) and the team. */
	private Map<String, String> apply(Apply apply, Team team) {
		UserApi.User user = server.get(UserApi.class).find(apply.userId);
		Map<String, String> bean = new HashMap<String, String>();
		bean.put("userId", apply.userId);
		bean.put("nickname", user == null ? null : user.nickname);
		bean.put("photo", user == null ? null : user.photo);
		bean.put("groupnum", team.groupnum);
		bean.put("name", team.name);
		bean.put("confirmFlag", apply.confirmFlag);
		bean.put("createTime", apply.createTime);
		return bean;
	}

	private static Map<String, Object> answer(String key, Object value) {
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put(key, value);
		return answer;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
