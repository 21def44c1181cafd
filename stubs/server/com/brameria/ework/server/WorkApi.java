package com.brameria.ework.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Backend stand-in: work posts and bids, the map, list and fast queries, orders and their states,
 * ratings, payment lists, order members, work friends and friend invitations.
 * A post is "employ" (an employer hires: premoney, peoplenum, paytype) or "finding" (a job seeker
 * offers himself at a price). It waits waitMinutes for bids: state "0" 等待中, "1" 已完成 (an order
 * was made), "2" 失效 (cancelled or timed out). A post for more than one person is a team post
 * (type "1"), its order a team order whose first worker is the foreman.
 * Order states (empState) and each worker's state (perState), as the order screens label them:
 * "0" 派单成功, "1" 正在服务中, "2" 取消订单, "3" 待支付, "4" 待评价, "5" 已完成.
 */
public class WorkApi {

	public static final String EMPLOY = "employ";
	public static final String FINDING = "finding";

	public static class Post {
		public String id, kind, userId, address, brief, useTime, useEndTime, premoney, peoplenum, paytype, content,
				unit, type, createTime;
		public String state = "0";
		public double lat, lon;
		public long created;
		public final List<Bid> bids = new ArrayList<Bid>();
	}

	/** A bid on a post; state "0" standing, "1" withdrawn. */
	public static class Bid {
		public String id, postId, userId, money, unit, brief, createTime, updateTime;
		public String state = "0";
		public double lat, lon;
	}

	public static class Order {
		public String id, orderNum, employerId, payType, unit, type, createTime, groupNum;
		public String state = "0";
		public String safeNum = "", safeCompany = "", safeType = "", safeEmploy = "", safeTime = "", safeMax = "";
		public double lat, lon;
		public Post post;
		public final List<Member> members = new ArrayList<Member>();
	}

	/** A worker of an order; rated when the employer has rated him. */
	public static class Member {
		public String userId, money;
		public String state = "0";
		public boolean rated;
		public double lat, lon;
	}

	/** A rating: userId rated evaluateId on the order. */
	public static class Evaluation {
		public String orderNum, userId, evaluateId, comment1, comment2, comment3, content, createTime;
	}

	/** An entry of a user's work contacts (bean FriendBean); friendId is the contact's user id, or "". */
	public static class Friend {
		public String id, userId, friendId, content, telephone;
	}

	/** How long a post waits for bids, and the distance in km within which posts are shown. */
	public long waitMinutes = 30;
	public double radiusKm = 30;
	/** The user ids of a foreman's team (his fixed team, from the team area); the order members screen offers them. */
	public Function<String, List<String>> teamOf;

	private final BackendServer server;
	private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	private final Map<String, Bid> bids = new HashMap<String, Bid>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	private final Map<String, Friend> friends = new LinkedHashMap<String, Friend>();
	/** Pending friend invitations: order id -> invited user ids. */
	private final Map<String, Set<String>> invited = new HashMap<String, Set<String>>();
	private int count;

	WorkApi(BackendServer server) {
		this.server = server;
		teamOf = id -> server.get(TeamApi.class).teamOf(id);
		// SearchTextActivity
		server.on("/work/selectWorkerTypeHot.do", call -> map("list", hot()));
		server.on("/work/searchWork.do", call -> map("list", search(s(call.opt("searchName")), s(call.opt("pid")))));
		// FindWorkCommitActivity, FindPeopleCommitActivity; to chosen friends: FindPeopleCommitActivity,
		// AgainFindPeopleCommitActivity
		server.on("/work/saveFindWork.do", call -> post(call, FINDING));
		server.on("/work/saveRecruitInfor.do", call -> post(call, EMPLOY));
		server.on("/work/saveFriendEmpoy.do", this::friendOrder);
		// MapFragment (work mode shows hiring posts, people mode job seekers)
		server.on("/work/selectHomeEmployWork.do", call -> map("list", infos(near(call, EMPLOY), at(call))));
		server.on("/work/selectHomeFindWork.do", call -> map("list", infos(near(call, FINDING), at(call))));
		// FindCommonListActivity (+ SelectFragment's filter)
		server.on("/work/selectEmployOrder.do", call -> page(call, EMPLOY));
		server.on("/work/selectFindWork.do", call -> page(call, FINDING));
		// FindWorkFastActivity, FindPeopleFastActivity: the pageIndex-th nearest post, {} when none
		server.on("/work/selectGrabOneOrTeam.do", call -> nth(call, near(call, EMPLOY), s(call.opt("type")), null));
		server.on("/work/selectFindingCarousel.do",
				call -> nth(call, near(call, FINDING), null, s(call.opt("searchName"))));
		// FindCommonPriceActivity, FindCommonCancelActivity: the bids on a post, bidding, withdrawing
		server.on("/work/selectPriceByEmpId.do", call -> prices(post(call.need("workemployId"))));
		server.on("/work/selectEmployPriceList.do", call -> prices(post(call.need("workfindingId"))));
		server.on("/work/saveEmployPrice.do", call -> bid(call, call.need("workemployId")));
		server.on("/work/saveFindingPrice.do", call -> bid(call, call.need("workfindingId")));
		server.on("/work/updateEmployPriceById.do", this::withdraw);
		server.on("/work/updateFindingPriceById.do", this::withdraw);
		// FindCommonCancelActivity "重新挑选": was my bid chosen?
		server.on("/work/selectEmployOrderReset.do", call -> answer(call, call.need("workemployId"), "cancel"));
		server.on("/work/selectFindOrderReset.do", call -> answer(call, call.need("workfindingId"), "fail"));
		// FindCommonWaitActivity: the bidders on my post, choosing them, cancelling the post, reloading it
		server.on("/work/selectWorkReset.do", call -> bidders(call, post(call.need("workemployId"))));
		server.on("/work/selectEmployReset.do", call -> bidders(call, post(call.need("workfindingId"))));
		server.on("/work/saveEmployOrder.do", call -> choose(call, post(call.need("workemployId"))));
		server.on("/work/saveFindingOrder.do", call -> choose(call, post(call.need("workfindingId"))));
		server.on("/work/updateEmployCancel.do", this::cancelPost);
		server.on("/work/updateFindingCancel.do", this::cancelPost);
		server.on("/work/selectEmployWorkById.do", call -> postInfo(post(call.need("id"))));
		server.on("/work/selectFindingWorkById.do", call -> postInfo(post(call.need("id"))));
		// OrderingMessageActivity (and MapFragment's reminder): what is going on, my bid on a post
		server.on("/work/selectOngoingWorkAndOrderByUser.do", call -> ongoing(call.need("userId")));
		server.on("/work/selectEmployPriceByWorkId.do", call -> myBid(call, "workemployId"));
		server.on("/work/selectFindingPriceByWorkId.do", call -> myBid(call, "workfindingId"));
		// OrderFragment (OrderActivity's two tabs)
		server.on("/work/selectEmployOrderById.do", call -> orderList(call, true));
		server.on("/work/selectFindingOrderById.do", call -> orderList(call, false));
		// OrderDetailsFragment, OrderDetailsActivity: one order, its state, a worker's withdrawal
		server.on("/work/selectOrderByNewEmployId.do", call -> employerView(call));
		server.on("/work/selectOrderByNewId.do", call -> workerView(call));
		server.on("/work/updateOrderState.do", this::orderState);
		server.on("/work/updateWorkerState.do", this::workerState);
		// FindCommonOrderActivity, OrderDetailsActivity: the order's group chat
		server.on("/work/selectOrderGroup.do", call -> map("groupNum", group(order(call.need("orderNum")))));
		// ObligationActivity: workers still to be paid
		server.on("/alipay/getPayUserList.do", call -> map("list", toPay(order(call.need("orderNum")))));
		// EmpEvaluateActivity (+ EmpEvaluateAdapter), PerEmpEvaluateActivity (+ PerEvaluateAdapter)
		server.on("/evaluate/selectWorkerStatus.do", call -> map("list", unrated(order(call.need("orderNum")))));
		server.on("/evaluate/saveEvaluate.do", call -> evaluate(call, true));
		server.on("/evaluate/saveFindEvaluate.do", call -> evaluate(call, false));
		server.on("/evaluate/selectComment.do", call -> map("list", comments(call.need("orderNum"))));
		// ui/common/OrderTeamActivity (selectGroupList: the unused ui/order copy)
		server.on("/work/selectListByOrderNum.do", this::members);
		server.on("/work/selectGroupList.do", this::members);
		server.on("/work/insertWorker.do", this::insertWorkers);
		server.on("/work/deleteWorker.do", this::deleteWorkers);
		// ContactsActivity, AddContactsActivity, FindFriendActivity (saveWorkFriend has no caller)
		server.on("/work/selectWorkFriend.do", call -> map("list", friends(call.need("userId"))));
		server.on("/work/saveWorkFriendHand.do", this::addFriend);
		server.on("/work/saveWorkFriend.do", this::addFriend);
		server.on("/work/deleteWorkFriend.do", this::deleteFriends);
		// FriendMessageActivity: accepting or refusing a friend's job offer
		server.on("/work/updateEmployFriend.do", call -> invitation(call, true));
		server.on("/work/updateFriendReject.do", call -> invitation(call, false));
	}

	// ---- for code in the same JVM (tests) ----

	/** The orders the user hired for or works in, oldest first. */
	public synchronized List<Order> orders(String userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.employerId.equals(userId) || member(o, userId) != null) {
				list.add(o);
			}
		}
		return list;
	}

	/** The user's posts, oldest first. */
	public synchronized List<Post> posts(String userId) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.userId.equals(userId)) {
				open(p);
				list.add(p);
			}
		}
		return list;
	}

	/** The user's unanswered friend job offers, as bean/message/FriendDB (what the push would carry). */
	public synchronized List<Map<String, Object>> invitations(String userId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : orders.values()) {
			Set<String> ids = invited.get(o.id);
			if (ids != null && ids.contains(userId) && "0".equals(o.state)) {
				Post p = o.post;
				UserApi.User e = user(o.employerId);
				list.add(map("userId", userId, "address", p.address, "brief", p.brief, "content", p.content, "lat",
						str(p.lat), "lon", str(p.lon), "paytype", p.paytype, "peoplenum", p.peoplenum, "premoney",
						p.premoney, "realName", name(e), "receivingcount", e.receivingcount, "star", e.star, "useTime",
						p.useTime, "unit", o.unit, "workUserId", e.id, "workemployId", p.id, "orderNumber",
						o.orderNum, "orderId", o.id));
			}
		}
		return list;
	}

	/**
	 * An online payment arrived (no payment service here does it): the worker paid moves to 待评价, or the whole
	 * team when a team order's foreman (its group) was paid.
	 */
	public synchronized void paid(String orderNum, String userId) {
		Order o = order(orderNum);
		for (Member m : o.members) {
			if ((m.userId.equals(userId) || userId.equals(leader(o))) && "3".equals(m.state)) {
				m.state = "4";
			}
		}
		if ("3".equals(o.state) && toPay(o).isEmpty()) {
			o.state = "4";
		}
	}

	/** An insurance policy bought for the order (no endpoint does it): the fields the policy screen shows. */
	public synchronized void insure(String orderNum, String company, String type, String max) {
		Order o = order(orderNum);
		o.safeNum = "BX" + o.orderNum;
		o.safeCompany = company;
		o.safeType = type;
		o.safeMax = max;
		o.safeTime = time(new Date());
		o.safeEmploy = name(user(o.employerId));
	}

	// ---- search ----

	/** The trades most posted for (the second part of the brief "A-B-C"). */
	private synchronized List<Object> hot() {
		final Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
		for (Post p : posts.values()) {
			String[] parts = p.brief.split("-");
			String name = parts.length > 1 ? parts[1] : parts[0];
			uses.put(name, uses.containsKey(name) ? uses.get(name) + 1 : 1);
		}
		List<String> names = new ArrayList<String>(uses.keySet());
		names.sort((a, b) -> uses.get(b) - uses.get(a));
		List<Object> list = new ArrayList<Object>();
		for (String name : names.subList(0, Math.min(9, names.size()))) {
			list.add(map("name", name));
		}
		return list;
	}

	/** With pid: its sub-trades; else the second-level trades whose name, parent or child holds the text. */
	private List<Object> search(String text, String pid) {
		List<Map<String, String>> trades = server.get(UserApi.class).trades();
		Map<String, Map<String, String>> byId = new HashMap<String, Map<String, String>>();
		for (Map<String, String> t : trades) {
			byId.put(t.get("id"), t);
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> t : trades) {
			Map<String, String> parent = byId.get(t.get("pid"));
			boolean hit;
			if (!pid.isEmpty()) {
				hit = pid.equals(t.get("pid"));
			} else {
				hit = parent != null && parent.get("pid").isEmpty()
						&& (t.get("name").contains(text) || parent.get("name").contains(text));
				for (Map<String, String> child : trades) {
					hit |= parent != null && parent.get("pid").isEmpty() && t.get("id").equals(child.get("pid"))
							&& child.get("name").contains(text);
				}
			}
			if (hit) {
				list.add(map("id", t.get("id"), "pid", t.get("pid"), "name", t.get("name"), "parentName",
						parent == null ? "" : parent.get("name")));
			}
		}
		return list;
	}

	// ---- posts and what others see of them ----

	private synchronized Object post(BackendServer.Call call, String kind) {
		Post p = newPost(call, kind);
		return map("id", p.id, "number", String.valueOf(matches(p)), "dvalue", String.valueOf(waitMinutes));
	}

	private Post newPost(BackendServer.Call call, String kind) {
		Post p = new Post();
		p.kind = kind;
		p.userId = user(call.need("userId")).id;
		p.lat = num(call.need("lat"));
		p.lon = num(call.need("lon"));
		p.address = s(call.opt("address"));
		p.brief = call.need("brief");
		p.useTime = call.need("useTime");
		p.content = s(call.opt("content"));
		p.unit = call.opt("unit") == null ? "天" : call.opt("unit");
		if (EMPLOY.equals(kind)) {
			p.premoney = call.need("premoney");
			p.peoplenum = call.need("peoplenum");
			p.paytype = call.opt("paytype") == null ? "0" : call.opt("paytype");
		} else {
			p.premoney = call.need("money");
			p.peoplenum = "1";
			p.paytype = "0";
			p.useEndTime = s(call.opt("useEndTime"));
		}
		p.type = num(p.peoplenum) > 1 ? "1" : "0";
		p.id = String.valueOf(++count);
		p.created = System.currentTimeMillis();
		p.createTime = time(new Date(p.created));
		posts.put(p.id, p);
		return p;
	}

	/** Whether the post still waits for bids; one past its time becomes 失效. */
	private boolean open(Post p) {
		if ("0".equals(p.state) && System.currentTimeMillis() - p.created > waitMinutes * 60000) {
			p.state = "2";
		}
		return "0".equals(p.state);
	}

	/** How many others near the post wait with a post of the other kind for the same trade. */
	private int matches(Post post) {
		Set<String> users = new LinkedHashSet<String>();
		for (Post p : posts.values()) {
			if (!p.kind.equals(post.kind) && open(p) && !p.userId.equals(post.userId) && sameTrade(p.brief, post.brief)
					&& km(p.lat, p.lon, post.lat, post.lon) <= radiusKm) {
				users.add(p.userId);
			}
		}
		return users.size();
	}

	private static boolean sameTrade(String a, String b) {
		return a.equals(b) || a.startsWith(b + "-") || b.startsWith(a + "-");
	}

	/** Others' open posts of a kind within radiusKm of the caller, nearest first. */
	private synchronized List<Post> near(BackendServer.Call call, String kind) {
		final double[] at = at(call);
		String me = call.opt("userId") != null ? call.opt("userId") : call.userId();
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.kind.equals(kind) && open(p) && !p.userId.equals(me) && km(p.lat, p.lon, at[0], at[1]) <= radiusKm) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingDouble(p -> km(p.lat, p.lon, at[0], at[1])));
		return list;
	}

	/** FindCommonListActivity: the poster's stars ("4,5"), sex, hobby, age, the unit; sort "0" distance, "1" star, "2" newest; 10 a page. */
	private synchronized Object page(BackendServer.Call call, String kind) {
		String stars = s(call.opt("stars")), sex = s(call.opt("sex")), hobby = s(call.opt("hobbys"));
		String minAge = s(call.opt("minAge")), maxAge = s(call.opt("maxAge")), unit = s(call.opt("unit"));
		List<Post> list = new ArrayList<Post>();
		for (Post p : near(call, kind)) {
			UserApi.User u = user(p.userId);
			String star = String.valueOf(Math.round(num(u.star)));
			if ((stars.isEmpty() || Arrays.asList(stars.split(",")).contains(star))
					&& (sex.isEmpty() || sex.equals(u.sex))
					&& (hobby.isEmpty() || s(u.hobby).contains(hobby) || p.brief.contains(hobby))
					&& (minAge.isEmpty() || !s(u.age).isEmpty() && num(u.age) >= num(minAge))
					&& (maxAge.isEmpty() || !s(u.age).isEmpty() && num(u.age) <= num(maxAge))
					&& (unit.isEmpty() || unit.equals(p.unit))) {
				list.add(p);
			}
		}
		if ("1".equals(call.opt("sort"))) {
			list.sort((a, b) -> Double.compare(num(user(b.userId).star), num(user(a.userId).star)));
		} else if ("2".equals(call.opt("sort"))) {
			list.sort((a, b) -> Long.compare(b.created, a.created));
		}
		int from = (Math.max(1, (int) num(call.opt("pageIndex"))) - 1) * 10;
		return map("list", infos(list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size())), at(call)));
	}

	private synchronized Object nth(BackendServer.Call call, List<Post> near, String type, String trade) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : near) {
			if ((type == null || type.equals(p.type))
					&& (trade == null || trade.isEmpty() || sameTrade(p.brief, trade) || p.brief.contains(trade))) {
				list.add(p);
			}
		}
		int i = (int) num(call.opt("pageIndex")) - 1;
		return i >= 0 && i < list.size() ? info(list.get(i), at(call)) : new HashMap<String, Object>();
	}

	private List<Object> infos(List<Post> posts, double[] at) {
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts) {
			list.add(info(p, at));
		}
		return list;
	}

	/** bean/home/WorkInfo of a post; the finding post's asking price is its premoney. */
	private Map<String, Object> info(Post p, double[] at) {
		UserApi.User u = user(p.userId);
		return map("id", p.id, "userId", u.id, "realname", name(u), "realName", name(u), "photo", u.photo, "sex", u.sex,
				"star", u.star, "receivingcount", u.receivingcount, "telephone", u.telephone, "brief", p.brief,
				"premoney", p.premoney, "unit", p.unit, "peoplenum", p.peoplenum, "paytype", p.paytype, "content",
				p.content, "address", p.address, "province", province(p.address), "useTime", p.useTime, "lat",
				str(p.lat), "lon", str(p.lon), "length", km(p.lat, p.lon, at), "type", p.type);
	}

	/** FindCommonWaitActivity / OrderingMessageActivity reopening my post; dvalue in minutes from startTime. */
	private synchronized Object postInfo(Post p) {
		if (!open(p)) {
			throw new BackendServer.Refusal("该信息已失效");
		}
		return map("id", p.id, "number", String.valueOf(matches(p)), "dvalue", String.valueOf(waitMinutes),
				"startTime", p.createTime, "address", p.address, "brief", p.brief, "paytype", p.paytype, "peoplenum",
				p.peoplenum, "unit", p.unit);
	}

	private synchronized Object cancelPost(BackendServer.Call call) {
		Post p = post(call.need("id"));
		if (!p.userId.equals(call.userId())) {
			throw new BackendServer.Refusal("无权操作该信息");
		}
		if ("1".equals(p.state)) {
			throw new BackendServer.Refusal("已生成订单，不能取消");
		}
		p.state = "2";
		return null;
	}

	// ---- bids ----

	private synchronized Object bid(BackendServer.Call call, String postId) {
		Post p = post(postId);
		String me = user(call.need("userId")).id;
		if (p.userId.equals(me)) {
			throw new BackendServer.Refusal("不能对自己发布的信息报价");
		}
		if (!open(p)) {
			throw new BackendServer.Refusal("该信息已失效");
		}
		Bid b = standing(p, me);
		if (b == null) {
			b = new Bid();
			b.id = String.valueOf(++count);
			b.postId = p.id;
			b.userId = me;
			b.createTime = time(new Date());
			p.bids.add(b);
			bids.put(b.id, b);
		}
		b.money = call.need("money");
		b.unit = call.opt("unit") == null ? p.unit : call.opt("unit");
		b.brief = call.opt("brief") == null ? p.brief : call.opt("brief");
		b.lat = num(call.opt("lat"));
		b.lon = num(call.opt("lon"));
		b.updateTime = time(new Date());
		long left = (p.created + waitMinutes * 60000 - System.currentTimeMillis()) / 1000;
		return map("id", b.id, "dvalue", String.valueOf(Math.max(1, left)));
	}

	private Bid standing(Post p, String userId) {
		for (Bid b : p.bids) {
			if (b.userId.equals(userId) && "0".equals(b.state)) {
				return b;
			}
		}
		return null;
	}

	/** PriceResponse: the standing bids on a post (bean/home/PriceInfo). */
	private synchronized Object prices(Post p) {
		List<Object> list = new ArrayList<Object>();
		for (Bid b : p.bids) {
			if ("0".equals(b.state)) {
				UserApi.User u = user(b.userId);
				list.add(map("id", b.id, "userId", u.id, "realname", name(u), "nickname", u.nickname, "photo", u.photo,
						"telephone", u.telephone, "money", b.money, "unit", b.unit, "brief", b.brief, "state", b.state,
						"lat", str(b.lat), "lon", str(b.lon), "createTime", b.createTime, "updateTime", b.updateTime,
						EMPLOY.equals(p.kind) ? "workemployId" : "workfindingId", p.id));
			}
		}
		return map("list", list);
	}

	private synchronized Object withdraw(BackendServer.Call call) {
		Bid b = bids.get(call.need("id"));
		if (b == null || !b.userId.equals(call.need("userId"))) {
			throw new BackendServer.Refusal("报价不存在");
		}
		Order o = orderOf(posts.get(b.postId));
		if (o != null && (member(o, b.userId) != null || o.employerId.equals(b.userId))) {
			throw new BackendServer.Refusal("您已被选中，请到订单中取消");
		}
		b.state = "1";
		return null;
	}

	/** PushResponse.status: "success" with the order, "wait", or notChosen / "cancel" with a msg. */
	private synchronized Object answer(BackendServer.Call call, String postId, String notChosen) {
		Post p = post(postId);
		String me = call.need("userId");
		Order o = orderOf(p);
		if (o != null && (member(o, me) != null || o.employerId.equals(me))) {
			return map("status", "success", "id", o.id, "orderNum", o.orderNum, "lat", str(o.lat), "lon", str(o.lon));
		}
		if (o != null) {
			return map("status", notChosen, "msg", "抱歉，对方没有选择您！");
		}
		if (!open(p)) {
			return map("status", "cancel", "msg", "该信息已失效");
		}
		return map("status", "wait", "msg", "对方正在挑选，请耐心等待");
	}

	/** ResetResponse: the bidders on my post (bean WorkInfo; money is the bid). */
	private synchronized Object bidders(BackendServer.Call call, Post p) {
		double[] at = at(call);
		List<Object> list = new ArrayList<Object>();
		for (Bid b : p.bids) {
			if ("0".equals(b.state)) {
				UserApi.User u = user(b.userId);
				list.add(map("id", p.id, "userId", u.id, "realname", name(u), "realName", name(u), "photo", u.photo,
						"sex", u.sex, "star", u.star, "receivingcount", u.receivingcount, "brief", b.brief, "money",
						b.money, "unit", b.unit, "paytype", p.paytype, "address", "", "length", km(b.lat, b.lon, at)));
			}
		}
		return map("list", list);
	}

	/** OrderingMessageActivity: my standing bid on a post; dvalue in minutes from createTime. */
	private synchronized Object myBid(BackendServer.Call call, String key) {
		Post p = post(call.need("workId"));
		Bid b = standing(p, call.need("userId"));
		if (b == null || !open(p)) {
			throw new BackendServer.Refusal("您的报价已失效");
		}
		return map("id", b.id, "money", b.money, key, p.id, "dvalue", String.valueOf(waitMinutes), "createTime",
				p.createTime, "unit", b.unit);
	}

	// ---- orders ----

	/** The poster chooses: bidders "a~b~" of a hiring post, or the one employer of a finding post. */
	private synchronized Object choose(BackendServer.Call call, Post p) {
		if (!p.userId.equals(call.userId())) {
			throw new BackendServer.Refusal("无权操作该信息");
		}
		if (!open(p)) {
			throw new BackendServer.Refusal("该信息已失效");
		}
		List<Bid> chosen = new ArrayList<Bid>();
		for (String id : call.need("userId").split("~")) {
			if (!id.isEmpty()) {
				Bid b = standing(p, id);
				if (b == null) {
					throw new BackendServer.Refusal("所选人员已取消报价");
				}
				chosen.add(b);
			}
		}
		if (chosen.isEmpty() || FINDING.equals(p.kind) && chosen.size() > 1) {
			throw new BackendServer.Refusal("请选择一个合作对象");
		}
		if (chosen.size() > num(p.peoplenum)) {
			throw new BackendServer.Refusal("选择的人数已达招工上限");
		}
		String payType = call.opt("payType") == null ? p.paytype : call.opt("payType");
		String unit = call.opt("unit") == null ? p.unit : call.opt("unit");
		p.state = "1";
		Order o;
		if (EMPLOY.equals(p.kind)) {
			o = newOrder(p, p.userId, p.lat, p.lon, payType, unit);
			for (Bid b : chosen) {
				join(o, b.userId, b.money, b.lat, b.lon);
			}
		} else {
			Bid b = chosen.get(0);
			o = newOrder(p, b.userId, b.lat, b.lon, payType, unit);
			join(o, p.userId, b.money, p.lat, p.lon);
		}
		return map("id", o.id, "lat", str(o.lat), "lon", str(o.lon));
	}

	/** A hiring post sent straight to friends ("12~34"): an order that each may join. */
	private synchronized Object friendOrder(BackendServer.Call call) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : call.need("friendId").split("~")) {
			if (user(id, false) != null && !id.equals(call.opt("userId"))) {
				ids.add(id);
			}
		}
		if (ids.isEmpty()) {
			throw new BackendServer.Refusal("所选好友尚未注册");
		}
		Post p = newPost(call, EMPLOY);
		p.state = "1";
		p.type = "0";
		Order o = newOrder(p, p.userId, p.lat, p.lon, p.paytype, p.unit);
		invited.put(o.id, ids);
		return map("id", o.id, "lat", str(o.lat), "lon", str(o.lon));
	}

	/** FriendMessageActivity: the invited friend joins the order at the offered money, or declines. */
	private synchronized Object invitation(BackendServer.Call call, boolean accept) {
		String me = user(call.need("userId")).id;
		Order o = order(call.need("orderNumber"));
		Set<String> ids = invited.get(o.id);
		if (ids == null || !ids.remove(me)) {
			throw new BackendServer.Refusal("该邀请已处理");
		}
		if (accept) {
			if (!"0".equals(o.state)) {
				throw new BackendServer.Refusal("该订单已失效");
			}
			join(o, me, call.opt("money") == null ? o.post.premoney : call.opt("money"), num(authOpt(call, "lat")),
					num(authOpt(call, "lon")));
		}
		return null;
	}

	private Order newOrder(Post p, String employerId, double lat, double lon, String payType, String unit) {
		Order o = new Order();
		o.id = String.valueOf(++count);
		Date now = new Date();
		o.orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + o.id;
		o.createTime = time(now);
		o.post = p;
		o.employerId = employerId;
		o.lat = lat;
		o.lon = lon;
		o.payType = payType;
		o.unit = unit;
		o.type = p.type;
		orders.put(o.id, o);
		count(employerId);
		return o;
	}

	/**
	 * The order's chat group (a TeamApi group kept out of the team lists), made on first lookup; the
	 * employer and the workers the order shows are its members.
	 */
	private synchronized String group(Order o) {
		TeamApi teams = server.get(TeamApi.class);
		TeamApi.Team g = teams.find(o.groupNum);
		if (g == null) {
			g = teams.newGroup(o.employerId, o.post.brief, "1");
			g.order = true;
			o.groupNum = g.groupnum;
		}
		synchronized (teams) {
			for (Member m : shown(o)) {
				if (!g.members.contains(m.userId)) {
					g.maxpeople = String.valueOf(g.members.size() + 1);
					teams.addMember(g, m.userId);
				}
			}
		}
		return g.groupnum;
	}

	private void join(Order o, String userId, String money, double lat, double lon) {
		Member m = new Member();
		m.userId = userId;
		m.money = money;
		m.lat = lat;
		m.lon = lon;
		o.members.add(m);
		count(userId);
	}

	/** One more deal for the user (receivingcount, "已交易N单"). */
	private void count(String userId) {
		UserApi users = server.get(UserApi.class);
		UserApi.User u = user(userId);
		synchronized (users) {
			u.receivingcount = String.valueOf((int) num(u.receivingcount) + 1);
		}
	}

	private Order orderOf(Post p) {
		for (Order o : orders.values()) {
			if (o.post == p) {
				return o;
			}
		}
		return null;
	}

	private static Member member(Order o, String userId) {
		for (Member m : o.members) {
			if (m.userId.equals(userId)) {
				return m;
			}
		}
		return null;
	}

	/** The workers the order shows: those who did not withdraw (all of them once it is cancelled). */
	private static List<Member> shown(Order o) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : o.members) {
			if (!"2".equals(m.state) || "2".equals(o.state)) {
				list.add(m);
			}
		}
		return list;
	}

	private static String leader(Order o) {
		return "1".equals(o.type) && !o.members.isEmpty() ? o.members.get(0).userId : "";
	}

	private static boolean going(String state) {
		return !"2".equals(state) && !"5".equals(state);
	}

	/** orderList (state: mine, type: the post's kind, userId: the poster) and workList (my or my bid's open posts). */
	private synchronized Object ongoing(String me) {
		List<Object> orderList = new ArrayList<Object>();
		for (Order o : orders.values()) {
			Member m = member(o, me);
			String state = o.employerId.equals(me) ? o.state : m != null ? m.state : "2";
			if (going(state)) {
				orderList.add(map("id", o.id, "address", o.post.address, "brief", o.post.brief, "createTime",
						o.createTime, "lat", str(o.lat), "lon", str(o.lon), "orderNum", o.orderNum, "state", state,
						"type", o.post.kind, "userId", o.post.userId));
			}
		}
		List<Object> workList = new ArrayList<Object>();
		for (Post p : posts.values()) {
			if (open(p) && (p.userId.equals(me) || standing(p, me) != null)) {
				int bidders = 0;
				for (Bid b : p.bids) {
					bidders += "0".equals(b.state) ? 1 : 0;
				}
				workList.add(map("id", p.id, "address", p.address, "brief", p.brief, "createTime", p.createTime, "lat",
						str(p.lat), "lon", str(p.lon), "num", String.valueOf(bidders), "type", p.kind, "userId",
						p.userId, "state", p.state));
			}
		}
		return map("orderList", orderList, "workList", workList);
	}

	/** OrderFragment: my orders as employer (perList) or as worker (empState is my state), newest first. */
	private synchronized Object orderList(BackendServer.Call call, boolean asEmployer) {
		String me = call.need("userId");
		String state = call.opt("state"), useType = call.opt("useType");
		List<Object> list = new ArrayList<Object>();
		for (Order o : orders.values()) {
			Member m = member(o, me);
			if (asEmployer ? !o.employerId.equals(me) : m == null) {
				continue;
			}
			String mine = asEmployer ? o.state : m.state;
			if ((state == null || state.equals(mine)) && (useType == null || useType.equals(o.type))) {
				Map<String, Object> row = map("id", o.id, "orderNum", o.orderNum, "lat", str(o.lat), "lon", str(o.lon),
						"address", o.post.address, "brief", o.post.brief, "useTime", o.post.useTime, "createTime",
						o.createTime, "content", o.post.content, "payType", o.payType, "unit", o.unit, "type", o.type,
						"empState", mine, "userId", o.employerId);
				if (asEmployer) {
					List<Object> people = new ArrayList<Object>();
					for (Member w : shown(o)) {
						UserApi.User u = user(w.userId);
						people.add(map("id", u.id, "realname", name(u), "telephone", u.telephone, "hobby", s(u.hobby),
								"photo", u.photo));
					}
					row.put("perList", people);
					row.put("money", o.post.premoney);
				} else {
					row.put("perState", m.state);
					row.put("money", m.money);
					row.put("realname", name(user(o.employerId)));
				}
				list.add(0, row);
			}
		}
		if (list.isEmpty()) {
			throw new BackendServer.Refusal("还没有订单信息哦");
		}
		return map("list", list);
	}

	/** PeopleResponse: the order as its employer sees it; each worker's money as a whole number. */
	private synchronized Object employerView(BackendServer.Call call) {
		Order o = orders.get(call.need("id"));
		if (o == null) {
			throw new BackendServer.Refusal("订单不存在");
		}
		double[] at = { num(call.opt("lat")), num(call.opt("lon")) };
		List<Object> people = new ArrayList<Object>();
		for (Member m : shown(o)) {
			UserApi.User u = user(m.userId);
			people.add(map("id", u.id, "userId", u.id, "realname", name(u), "photo", u.photo, "telephone", u.telephone,
					"sex", u.sex, "star", u.star, "money", String.valueOf(Math.round(num(m.money))), "length",
					km(m.lat, m.lon, at)));
		}
		Post p = o.post;
		Map<String, Object> a = map("id", o.id, "orderNum", o.orderNum, "empState", o.state, "payType", o.payType,
				"useTime", p.useTime, "address", p.address, "brief", p.brief, "content", p.content, "createTime",
				p.createTime, "unit", o.unit, "premoney", p.premoney, "peoplenum", p.peoplenum, "type", o.type, "group",
				leader(o), "groupNum", o.groupNum, "lat", str(o.lat), "lon", str(o.lon), "userId", o.employerId);
		safe(o, a);
		a.put("userList", people);
		return a;
	}

	/** WorkResponses: the order as one of its workers sees it. */
	private synchronized Object workerView(BackendServer.Call call) {
		Order o = orders.get(call.need("id"));
		String me = call.need("userId");
		Member m = o == null ? null : member(o, me);
		if (m == null) {
			throw new BackendServer.Refusal("订单不存在");
		}
		UserApi.User e = user(o.employerId);
		Post p = o.post;
		double[] at = { num(authOpt(call, "lat")), num(authOpt(call, "lon")) };
		if (authOpt(call, "lat") == null) {
			at = at(call);
		}
		Map<String, Object> a = map("orderNum", o.orderNum, "perState", m.state, "empState", o.state, "findUserTime",
				p.useTime, "findUseEndTime", s(p.useEndTime), "findCreateTime", p.createTime, "createTime",
				o.createTime, "address", p.address, "brief", p.brief, "empAddress", p.address, "money", m.money,
				"unit", o.unit, "payType", o.payType, "empId", e.id, "empName", name(e), "empBigphoto", e.photo,
				"empPhoto", e.photo, "empTelephone", e.telephone, "empstar", e.star, "empReceivingcount",
				e.receivingcount, "length", km(o.lat, o.lon, at), "personId", me, "personName", name(user(me)), "type",
				o.type, "group", leader(o), "groupNum", o.groupNum);
		safe(o, a);
		return a;
	}

	private static void safe(Order o, Map<String, Object> a) {
		a.put("safeNum", o.safeNum);
		a.put("safeCompany", o.safeCompany);
		a.put("safeType", o.safeType);
		a.put("safeEmploy", o.safeEmploy);
		a.put("safeTime", o.safeTime);
		a.put("safeMax", o.safeMax);
	}

	/** The employer moves the order: "1" start (from 0), "3" end (from 1), "2" cancel (from 0), "4" paid offline (from 3). */
	private synchronized Object orderState(BackendServer.Call call) {
		Order o = order(call.need("orderNum"));
		String to = call.need("state");
		if (!o.employerId.equals(call.userId())) {
			throw new BackendServer.Refusal("只有雇主可以修改订单状态");
		}
		String from = "1".equals(to) || "2".equals(to) ? "0" : "3".equals(to) ? "1" : "4".equals(to) ? "3" : null;
		if (from == null || !from.equals(o.state)) {
			throw new BackendServer.Refusal("订单当前状态不能进行此操作");
		}
		if ("1".equals(to) && shown(o).isEmpty()) {
			throw new BackendServer.Refusal("暂无接单员，无法开始服务");
		}
		o.state = to;
		for (Member m : o.members) {
			if (m.state.equals(from)) {
				m.state = to;
			}
		}
		if ("2".equals(to)) {
			invited.remove(o.id);
		}
		return null;
	}

	/** A worker withdraws ("2") before the service starts. */
	private synchronized Object workerState(BackendServer.Call call) {
		Order o = order(call.need("orderNum"));
		Member m = member(o, call.need("userId"));
		if (m == null || !"2".equals(call.need("state"))) {
			throw new BackendServer.Refusal("订单当前状态不能进行此操作");
		}
		if (!"0".equals(m.state)) {
			throw new BackendServer.Refusal("订单已开始，不能取消");
		}
		m.state = "2";
		return null;
	}

	private List<Object> toPay(Order o) {
		List<Object> list = new ArrayList<Object>();
		for (Member m : o.members) {
			if ("3".equals(m.state)) {
				UserApi.User u = user(m.userId);
				list.add(map("orderNum", o.orderNum, "userId", u.id, "realname", name(u), "photo", u.photo, "money",
						m.money, "unit", o.unit));
			}
		}
		return list;
	}

	// ---- ratings ----

	/** The workers the employer has still to rate, once the order is paid. */
	private synchronized List<Object> unrated(Order o) {
		List<Object> list = new ArrayList<Object>();
		for (Member m : o.members) {
			if ("4".equals(o.state) && !"2".equals(m.state) && !m.rated) {
				UserApi.User u = user(m.userId);
				list.add(map("orderNum", o.orderNum, "userId", u.id, "realname", name(u), "photo", u.photo, "star",
						u.star));
			}
		}
		return list;
	}

	/** The employer rates a worker (sum: workers left; none left completes the order), or a worker rates the employer. */
	private synchronized Object evaluate(BackendServer.Call call, boolean byEmployer) {
		Order o = order(call.need("orderNum"));
		String me = call.need("userId"), rated = call.need("evaluateId");
		Member m = member(o, byEmployer ? rated : me);
		boolean may = byEmployer ? o.employerId.equals(me) && m != null && "4".equals(o.state) && !m.rated
				: m != null && o.employerId.equals(rated) && "4".equals(m.state);
		if (!may) {
			throw new BackendServer.Refusal("当前不能评价");
		}
		Evaluation e = new Evaluation();
		e.orderNum = o.orderNum;
		e.userId = me;
		e.evaluateId = rated;
		e.comment1 = stars(call.need("comment1"));
		e.comment2 = stars(call.need("comment2"));
		e.comment3 = stars(call.need("comment3"));
		e.content = s(call.opt("content"));
		e.createTime = time(new Date());
		evaluations.add(e);
		double sum = 0;
		int n = 0;
		for (Evaluation x : evaluations) {
			if (x.evaluateId.equals(rated)) {
				sum += (num(x.comment1) + num(x.comment2) + num(x.comment3)) / 3;
				n++;
			}
		}
		UserApi users = server.get(UserApi.class);
		UserApi.User u = user(rated);
		synchronized (users) {
			u.star = String.format(Locale.ROOT, "%.1f", sum / n);
		}
		if (!byEmployer) {
			m.state = "5";
			return null;
		}
		m.rated = true;
		int left = unrated(o).size();
		if (left == 0) {
			o.state = "5";
		}
		Map<String, Object> a = map("orderNum", o.orderNum);
		a.put("sum", left);
		return a;
	}

	/** A rating of one to five stars. */
	private static String stars(String comment) {
		if (num(comment) < 1 || num(comment) > 5) {
			throw new BackendServer.Refusal("请为每一项打分");
		}
		return comment;
	}

	/** PerEvaluateAdapter: the order's ratings with the rater's name. */
	private synchronized List<Object> comments(String orderNum) {
		List<Object> list = new ArrayList<Object>();
		for (Evaluation e : evaluations) {
			if (e.orderNum.equals(orderNum)) {
				UserApi.User u = user(e.userId);
				list.add(map("orderNum", e.orderNum, "userId", e.userId, "evaluateId", e.evaluateId, "realname",
						name(u), "photo", u.photo, "comment1", e.comment1, "comment2", e.comment2, "comment3",
						e.comment3, "content", e.content, "createTime", e.createTime));
			}
		}
		return list;
	}

	// ---- order members (team orders) ----

	/** OrderTeamResponse: the members; for the foreman of a team order also his team (groupList) and isTeam. */
	private synchronized Object members(BackendServer.Call call) {
		Order o = order(call.need("orderNum"));
		String me = call.need("userId");
		List<Object> list = new ArrayList<Object>();
		for (Member m : shown(o)) {
			list.add(teamUser(m.userId));
		}
		boolean isTeam = !leader(o).isEmpty() && leader(o).equals(me);
		List<Object> group = list;
		if (isTeam) {
			group = new ArrayList<Object>();
			group.add(teamUser(me));
			for (String id : teamOf.apply(me)) {
				if (!id.equals(me) && user(id, false) != null) {
					group.add(teamUser(id));
				}
			}
		}
		Map<String, Object> a = map("list", list, "workers", list, "groupList", group);
		a.put("isTeam", isTeam);
		return a;
	}

	private Map<String, Object> teamUser(String id) {
		UserApi.User u = user(id);
		return map("userId", u.id, "realname", name(u), "hobby", s(u.hobby), "photo", u.photo);
	}

	/** The foreman adds team members ("12~15") at his own money, before the service starts. */
	private synchronized Object insertWorkers(BackendServer.Call call) {
		Order o = order(call.need("orderNum"));
		Member lead = member(o, leader(o));
		if (lead == null || !lead.userId.equals(call.userId())) {
			throw new BackendServer.Refusal("只有工长可以添加成员");
		}
		if (!"0".equals(o.state)) {
			throw new BackendServer.Refusal("订单已开始，不能修改成员");
		}
		for (String id : call.need("userId").split("~")) {
			if (!id.isEmpty() && user(id, false) != null) {
				Member m = member(o, id);
				if (m == null) {
					join(o, id, lead.money, lead.lat, lead.lon);
				} else {
					m.state = "0";
				}
			}
		}
		return null;
	}

	private synchronized Object deleteWorkers(BackendServer.Call call) {
		Order o = order(call.need("orderNum"));
		String lead = leader(o);
		if (lead.isEmpty() || !lead.equals(call.userId())) {
			throw new BackendServer.Refusal("只有工长可以移除成员");
		}
		if (!"0".equals(o.state)) {
			throw new BackendServer.Refusal("订单已开始，不能修改成员");
		}
		List<String> ids = Arrays.asList(call.need("userId").split("~"));
		o.members.removeIf(m -> ids.contains(m.userId) && !m.userId.equals(lead));
		return null;
	}

	// ---- work friends ----

	private synchronized List<Object> friends(String userId) {
		List<Object> list = new ArrayList<Object>();
		for (Friend f : friends.values()) {
			if (f.userId.equals(userId)) {
				list.add(map("id", f.id, "userId", f.userId, "friendId", f.friendId, "content", f.content,
						"telephone", f.telephone));
			}
		}
		return list;
	}

	/** A contact by name and telephone; one who is registered can be sent jobs (friendId). */
	private synchronized Object addFriend(BackendServer.Call call) {
		String me = user(call.need("userId")).id, telephone = call.need("telephone");
		UserApi.User u = server.get(UserApi.class).byPhone(telephone);
		if (u != null && u.id.equals(me)) {
			throw new BackendServer.Refusal("不能自己添加自己");
		}
		for (Friend f : friends.values()) {
			if (f.userId.equals(me) && f.telephone.equals(telephone)) {
				throw new BackendServer.Refusal("该联系人已存在");
			}
		}
		Friend f = new Friend();
		f.id = String.valueOf(++count);
		f.userId = me;
		f.telephone = telephone;
		f.friendId = u == null ? "" : u.id;
		f.content = !s(call.opt("content")).trim().isEmpty() ? call.opt("content").trim() : u != null ? name(u)
				: telephone;
		friends.put(f.id, f);
		return null;
	}

	private synchronized Object deleteFriends(BackendServer.Call call) {
		for (String id : call.need("id").split("~")) {
			Friend f = friends.get(id);
			if (f != null && (call.userId().isEmpty() || f.userId.equals(call.userId()))) {
				friends.remove(id);
			}
		}
		return null;
	}

	// ---- helpers ----

	private Post post(String id) {
		Post p;
		synchronized (this) {
			p = posts.get(id);
		}
		if (p == null) {
			throw new BackendServer.Refusal("该信息不存在");
		}
		return p;
	}

	private synchronized Order order(String orderNum) {
		for (Order o : orders.values()) {
			if (o.orderNum.equals(orderNum)) {
				return o;
			}
		}
		throw new BackendServer.Refusal("订单不存在");
	}

	private UserApi.User user(String id) {
		return user(id, true);
	}

	private UserApi.User user(String id, boolean need) {
		UserApi.User u = server.get(UserApi.class).find(id);
		if (u == null && need) {
			throw new BackendServer.Refusal("用户不存在");
		}
		return u;
	}

	/** The name the screens show: real name, else nickname, else telephone. */
	private static String name(UserApi.User u) {
		return !s(u.realname).isEmpty() ? u.realname : !s(u.nickname).isEmpty() ? u.nickname : u.telephone;
	}

	/** The caller's position: info lat/lon, else auth's. */
	private static double[] at(BackendServer.Call call) {
		String lat = call.opt("lat") != null ? call.opt("lat") : authOpt(call, "lat");
		String lon = call.opt("lon") != null ? call.opt("lon") : authOpt(call, "lon");
		return new double[] { num(lat), num(lon) };
	}

	private static String authOpt(BackendServer.Call call, String key) {
		return call.auth.has(key) && !call.auth.get(key).isJsonNull() ? call.auth.get(key).getAsString() : null;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** A distance as the screens show it ("距离1.2km"). */
	private static String km(double lat, double lon, double[] at) {
		return String.format(Locale.ROOT, "%.1f", km(lat, lon, at[0], at[1]));
	}

	/** The province or city an address starts with ("广东省深圳市…" gives "广东省"). */
	private static String province(String address) {
		for (String end : new String[] { "自治区", "省", "市" }) {
			int at = address.indexOf(end);
			if (at > 0 && at < 8) {
				return address.substring(0, at + end.length());
			}
		}
		return "";
	}

	private static double num(String text) {
		try {
			return text == null ? 0 : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(double value) {
		return String.valueOf(value);
	}

	private static String s(String text) {
		return text == null ? "" : text;
	}

	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** A map of key, value pairs; null values become "". */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return map;
	}
}
