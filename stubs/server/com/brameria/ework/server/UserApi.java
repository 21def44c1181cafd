package com.brameria.ework.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: accounts (SMS codes, register, login, password reset and change, nickname and
 * photo, daily sign-in, the heartbeat's last position), verification submissions (personal,
 * enterprise, driver) and the trade catalogue.
 * Passwords are kept as the MD5 the app sends. A submission is under review ("0") until staff
 * call review().
 */
public class UserApi {

	/** A user; fields named as bean/UserInfo's, plus the three verification submissions. */
	public static class User {
		public String id;
		public String nickname = "";
		public String realname = "";
		public String sex = "";
		public String age = "";
		public String photo = "";
		public String hobby = "";
		public String telephone;
		public String password;
		public String qrcode;
		public double lat;
		public double lon;
		/** Day of the last sign-in, yyyy-MM-dd. */
		public String signDate;
		public String star = "0";
		public String receivingcount = "0";
		public long store;
		/** Submissions, keyed as bean/validate/*Validate's fields; null while nothing was sent. */
		public Map<String, String> personValidate;
		public Map<String, String> enterpriseValidate;
		public Map<String, String> driverValidate;

		/** Whether the user signed in today. */
		public boolean isSign() {
			return day(new Date()).equals(signDate);
		}
	}

	/** Score a daily sign-in earns. */
	public static final int SIGN_STORE = 5;

	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Codes by purpose + ":" + telephone, and the last code sent to each telephone. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
	private int userCount;

	UserApi(BackendServer server) {
		this.server = server;
		server.on("/user/sendCode.do", call -> {
			String telephone = call.need("telephone");
			if (byPhone(telephone) != null) {
				throw new BackendServer.Refusal("该手机号已注册");
			}
			sendCode("reg", telephone, call.opt("voiceCode") != null);
			return null;
		});
		server.on("/user/reg.do", call -> register(call.need("telephone"), call.need("code"), call.need("password")));
		server.on("/user/login.do", call -> {
			User user = byPhone(call.need("telephone"));
			if (user == null) {
				throw new BackendServer.Refusal("该手机号未注册");
			}
			if (!user.password.equals(call.need("password"))) {
				throw new BackendServer.Refusal("密码错误");
			}
			return userInfo(user);
		});
		server.on("/user/findPasCode.do", call -> {
			String telephone = call.need("telephone");
			if (byPhone(telephone) == null) {
				throw new BackendServer.Refusal("该手机号未注册");
			}
			sendCode("find", telephone, false);
			return null;
		});
		server.on("/user/findPas.do", call -> {
			resetPassword(call.need("telephone"), call.need("code"), call.need("password"));
			return null;
		});
		server.on("/user/updatePasswordById.do", call -> {
			changePassword(user(call.need("userId")), call.need("oldPassWord"), call.need("newPassWord"));
			return null;
		});
		server.on("/user/updateUser.do", call -> {
			User user = user(call.need("id"));
			synchronized (this) {
				user.nickname = call.need("nickname");
			}
			return null;
		});
		server.on("/user/updateUserPhoto.do", call -> {
			User user = user(call.need("id"));
			String url = image(call, "bigphoto", "请选择头像");
			synchronized (this) {
				user.photo = url;
			}
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("photo", url);
			answer.put("bigphoto", url);
			return answer;
		});
		server.on("/user/selectValidateMessage.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			list.add(validate(user(call.need("userId"))));
			answer.put("list", list);
			return answer;
		});
		server.on("/user/validatePerson.do", call -> {
			User user = user(call.need("userId"));
			Map<String, String> form = form(user.personValidate, call.need("referee"));
			form.put("hobby", call.need("hobby"));
			form.put("sex", user.sex);
			form.put("cardImage", image(call, "cardImage", "身份证不能为空"));
			synchronized (this) {
				user.personValidate = form;
				user.hobby = form.get("hobby");
			}
			return null;
		});
		server.on("/user/validateEnterprise.do", call -> {
			User user = user(call.need("userId"));
			Map<String, String> form = form(user.enterpriseValidate, call.need("referee"));
			form.put("cardImage", image(call, "cardImage", "身份证不能为空"));
			form.put("shopImage", image(call, "shopImage", "企业执照不能为空"));
			form.put("taxImage", image(call, "taxImage", "税务登记证不能为空"));
			form.put("sceneImage", image(call, "sceneImage", "企业场景不能为空"));
			synchronized (this) {
				user.enterpriseValidate = form;
			}
			return null;
		});
		server.on("/user/validateDriver.do", call -> {
			User user = user(call.need("userId"));
			String referee = call.opt("referee");
			Map<String, String> form = form(user.driverValidate, referee != null ? referee : referee(user));
			form.put("vehicleType", call.need("vehicleType"));
			form.put("vehicleLength", call.need("vehicleLength"));
			form.put("photo", image(call, "photoImage", "生活照不能为空"));
			form.put("cardImage", image(call, "cardImage", "身份证不能为空"));
			form.put("driverImage", image(call, "driverImage", "驾驶证不能为空"));
			form.put("drivingImage", image(call, "drivingImage", "行车证不能为空"));
			form.put("employmentImage", image(call, "employmentImage", "从业资格证不能为空"));
			form.put("transportImage", image(call, "transportImage", "道路运输不能为空"));
			form.put("cityImage", image(call, "cityImage", "进城证不能为空"));
			synchronized (this) {
				user.driverValidate = form;
				// the app adds the same 300 to its copy on success (DriverActivity)
				user.store += 300;
			}
			return null;
		});
		server.on("/sign/saveSign.do", call -> {
			User user = user(call.need("userId"));
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				if (user.isSign()) {
					throw new BackendServer.Refusal("今天已经签到过了");
				}
				user.signDate = day(new Date());
				user.store += SIGN_STORE;
				answer.put("store", String.valueOf(user.store));
			}
			return answer;
		});
		server.on("/common/getHeartbeatPackage.do", call -> {
			User user = user(call.need("userId"));
			double lat = Double.parseDouble(call.need("lat"));
			double lon = Double.parseDouble(call.need("lon"));
			synchronized (this) {
				user.lat = lat;
				user.lon = lon;
			}
			return null;
		});
		server.on("/user/selectValidateByUserId.do", call -> workValidate(user(call.need("userId"))));
		server.on("/user/selectworkSpeciality.do", call -> specialities());
		server.on("/work/selectWorkType.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				answer.put("list", new ArrayList<Map<String, String>>(trades));
			}
			return answer;
		});
		// The trade catalogue a new server holds: trades, their sub-trades and, for some, a third level.
		addTrade("1", "", "建筑");
		addTrade("11", "1", "瓦工");
		addTrade("12", "1", "木工");
		addTrade("121", "12", "家具木工");
		addTrade("122", "12", "装修木工");
		addTrade("13", "1", "电工");
		addTrade("131", "13", "强电电工");
		addTrade("132", "13", "弱电电工");
		addTrade("14", "1", "钢筋工");
		addTrade("15", "1", "油漆工");
		addTrade("2", "", "家政");
		addTrade("21", "2", "保洁");
		addTrade("22", "2", "保姆");
		addTrade("23", "2", "月嫂");
		addTrade("3", "", "搬运");
		addTrade("31", "3", "搬家");
		addTrade("32", "3", "装卸工");
		addTrade("4", "", "餐饮");
		addTrade("41", "4", "厨师");
		addTrade("411", "41", "中餐厨师");
		addTrade("412", "41", "面点师");
		addTrade("42", "4", "服务员");
		addTrade("5", "", "运输");
		addTrade("51", "5", "货车司机");
		addTrade("52", "5", "代驾司机");
	}

	public synchronized User find(String id) {
		return id == null ? null : users.get(id);
	}

	public synchronized User byPhone(String telephone) {
		for (User user : users.values()) {
			if (user.telephone.equals(telephone)) {
				return user;
			}
		}
		return null;
	}

	/** The last SMS or voice code sent to this telephone, or null. */
	public synchronized String lastCode(String telephone) {
		return lastCodes.get(telephone);
	}

	/** The trade catalogue: {id, pid, name}. */
	public synchronized List<Map<String, String>> trades() {
		return new ArrayList<Map<String, String>>(trades);
	}

	/** Adds a trade to the catalogue; pid null or "" makes it a top-level trade. */
	public synchronized void addTrade(String id, String pid, String name) {
		Map<String, String> trade = new LinkedHashMap<String, String>();
		trade.put("id", id);
		trade.put("pid", pid == null ? "" : pid);
		trade.put("name", name);
		trades.add(trade);
	}

	/**
	 * Staff review of a submission: kind "person", "enterprise" or "driver"; state "1" verified,
	 * "2" failed (reason shown to the user), "0" back to review.
	 */
	public synchronized void review(String userId, String kind, String state, String reason) {
		User user = find(userId);
		Map<String, String> form = user == null ? null
				: "person".equals(kind) ? user.personValidate
				: "enterprise".equals(kind) ? user.enterpriseValidate
				: "driver".equals(kind) ? user.driverValidate : null;
		if (form == null) {
			throw new IllegalArgumentException("no " + kind + " submission of user " + userId);
		}
		form.put("state", state);
		form.put("reason", reason == null ? "" : reason);
		form.put("updateTime", time(new Date()));
	}

	private synchronized void sendCode(String purpose, String telephone, boolean voice) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + telephone, code);
		lastCodes.put(telephone, code);
		System.out.println((voice ? "[voice call to " : "[SMS to ") + telephone + "] 您的验证码是" + code
				+ "，请勿泄露给他人。");
	}

	private synchronized void useCode(String purpose, String telephone, String code) {
		if (!code.equals(codes.get(purpose + ":" + telephone))) {
			throw new BackendServer.Refusal("验证码错误");
		}
		codes.remove(purpose + ":" + telephone);
	}

	private synchronized Object register(String telephone, String code, String password) {
		if (byPhone(telephone) != null) {
			throw new BackendServer.Refusal("该手机号已注册");
		}
		useCode("reg", telephone, code);
		User user = new User();
		user.id = String.valueOf(++userCount);
		user.telephone = telephone;
		user.password = password;
		user.qrcode = qrcode(telephone);
		users.put(user.id, user);
		return null;
	}

	private synchronized void resetPassword(String telephone, String code, String password) {
		User user = byPhone(telephone);
		if (user == null) {
			throw new BackendServer.Refusal("该手机号未注册");
		}
		useCode("find", telephone, code);
		user.password = password;
	}

	private synchronized void changePassword(User user, String oldPassword, String newPassword) {
		if (!user.password.equals(oldPassword)) {
			throw new BackendServer.Refusal("原密码错误");
		}
		user.password = newPassword;
	}

	private User user(String id) {
		User user = find(id);
		if (user == null) {
			throw new BackendServer.Refusal("用户不存在");
		}
		return user;
	}

	/** A new submission under review; refused while the last one is under review or verified. */
	private Map<String, String> form(Map<String, String> last, String referee) {
		if (last != null && "0".equals(last.get("state"))) {
			throw new BackendServer.Refusal("审核状态中，不能进行认证");
		}
		if (last != null && "1".equals(last.get("state"))) {
			throw new BackendServer.Refusal("已认证，不能重复提交");
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("state", "0");
		form.put("referee", referee);
		form.put("createTime", time(new Date()));
		return form;
	}

	private synchronized String referee(User user) {
		for (Map<String, String> form : Arrays.asList(user.personValidate, user.enterpriseValidate,
				user.driverValidate)) {
			if (form != null && form.get("referee") != null && !form.get("referee").isEmpty()) {
				return form.get("referee");
			}
		}
		return null;
	}

	/** Stores the uploaded part and returns its URL; a missing part is refused with msg. */
	private String image(BackendServer.Call call, String part, String msg) {
		List<String> urls = call.store(part);
		if (urls.isEmpty()) {
			throw new BackendServer.Refusal(msg);
		}
		return urls.get(0);
	}

	private synchronized Map<String, Object> userInfo(User user) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("id", user.id);
		info.put("nickname", user.nickname);
		info.put("realname", user.realname);
		info.put("sex", user.sex);
		info.put("age", user.age);
		info.put("photo", user.photo);
		info.put("hobby", user.hobby);
		info.put("telephone", user.telephone);
		info.put("qrcode", user.qrcode);
		info.put("lat", user.lat);
		info.put("lon", user.lon);
		// the day signIn stands for: MenuFragment clears signIn when its day is over
		info.put("signDate", day(new Date()));
		info.put("signIn", user.isSign() ? 1 : 0);
		info.put("star", user.star);
		info.put("receivingcount", user.receivingcount);
		info.put("store", user.store);
		info.put("validate", validate(user));
		return info;
	}

	/** bean/validate/Validate of a user. */
	private synchronized Map<String, Object> validate(User user) {
		Map<String, Object> validate = new HashMap<String, Object>();
		validate.put("nickname", user.nickname);
		validate.put("photo", user.photo);
		validate.put("store", String.valueOf(user.store));
		validate.put("ordercount", user.receivingcount);
		validate.put("star", user.star);
		validate.put("isSign", user.isSign());
		validate.put("personValidate", user.personValidate);
		validate.put("enterpriseValidate", user.enterpriseValidate);
		validate.put("driverValidate", user.driverValidate);
		return validate;
	}

	/** WorkValidateResponse: the user's verified kind, enterprise "3", driver "2", person "1". */
	private synchronized Map<String, Object> workValidate(User user) {
		Map<String, Object> answer = new HashMap<String, Object>();
		String type = verified(user.enterpriseValidate) ? "3" : verified(user.driverValidate) ? "2"
				: verified(user.personValidate) ? "1" : null;
		if (type != null) {
			answer.put("type", type);
			answer.put("realname", user.realname);
			answer.put("telephone", user.telephone);
			if ("2".equals(type)) {
				answer.put("driverphoto", user.driverValidate.get("driverImage"));
			} else if ("3".equals(type)) {
				answer.put("shopphoto", user.enterpriseValidate.get("shopImage"));
				answer.put("name", user.enterpriseValidate.get("name"));
			}
		}
		return answer;
	}

	private static boolean verified(Map<String, String> form) {
		return form != null && "1".equals(form.get("state"));
	}

	/** SpecialtyResponse: the trades one can choose, i.e. those no other trade has as parent. */
	private synchronized Map<String, Object> specialities() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> trade : trades) {
			boolean parent = false;
			for (Map<String, String> other : trades) {
				parent |= trade.get("id").equals(other.get("pid"));
			}
			if (!parent) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("id", trade.get("id"));
				item.put("speciality", trade.get("name"));
				list.add(item);
			}
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("list", list);
		return answer;
	}

	/** A QR code image carrying the telephone (what team invitation scans), served by the server. */
	private String qrcode(String telephone) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(telephone, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return server.storeFile("qrcode_" + telephone + ".png", out.toByteArray());
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
