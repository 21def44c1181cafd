package com.brameria.ework.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the wallet (/myMoneyBag/*): balance and platform reward, income and spending
 * records, bank cards, the withdrawal password (set with an SMS code), withdrawals, coupons and the
 * charity list; plus /team/getUserByUserId.do, which the wallet reads isPwd from. Amounts are
 * strings of yuan with two decimals. Card numbers are recognised by the BIN prefixes published with
 * addBank(); the withdrawal password is kept as the MD5 the app sends.
 */
public class PurseApi {

	/** A record or a coupon: fields named as bean/purse/PurseBean's. */
	static class Entry {
		String name;
		String content;
		String money;
		String createTime;
		/** INCOME, WITHDRAWAL, CONSUMPTION, COMMONWEAL_HELP (PurseBean.state); coupons "0" unused. */
		String state;
		/** Records: "0" income, "1" spending, as recordList filters them. */
		String type;
		String useTime;
	}

	/** A bank card: fields named as bean/purse/BankCard's. */
	static class Card {
		String id;
		String name;
		String issuingBank;
		String bankType;
		String bankcard;
		String prefix;
		String suffix;
		String createTime;
		transient String holder;
		transient String idcard;
	}

	static class Wallet {
		BigDecimal mymoney = BigDecimal.ZERO.setScale(2);
		BigDecimal platformmoney = BigDecimal.ZERO.setScale(2);
		/** MD5 of the withdrawal password, null while not set. */
		String password;
		String code;
		final List<Entry> records = new ArrayList<Entry>();
		final List<Entry> coupons = new ArrayList<Entry>();
		final List<Card> cards = new ArrayList<Card>();
	}

	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Wallet> wallets = new HashMap<String, Wallet>();
	/** Supported banks by card BIN prefix: {bank name, card type}. */
	private final Map<String, String[]> banks = new HashMap<String, String[]>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final List<Map<String, String>> commonweals = new ArrayList<Map<String, String>>();
	private int cardCount;

	PurseApi(BackendServer server) {
		this.server = server;
		server.on("/myMoneyBag/moneyContent.do", call -> {
			String[] money = balance(call.need("userId"));
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("mymoney", money[0]);
			answer.put("platformmoney", money[1]);
			return answer;
		});
		server.on("/myMoneyBag/recordList.do", call -> list(wallet(call.need("userId")).records, call.opt("state"), true));
		server.on("/myMoneyBag/couponList.do", call -> list(wallet(call.need("userId")).coupons, call.opt("state"), false));
		server.on("/myMoneyBag/bankContentList.do", call -> {
			Wallet wallet = wallet(call.need("userId"));
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				answer.put("list", new ArrayList<Card>(wallet.cards));
			}
			return answer;
		});
		server.on("/myMoneyBag/addBank.do", call -> {
			addCard(call.need("userId"), call.need("bankCarUserName"), call.need("idcard"), call.need("bankNum"));
			return null;
		});
		server.on("/myMoneyBag/sendValidCode.do", call -> {
			sendCode(call.need("userId"), call.need("telephone"));
			return null;
		});
		server.on("/myMoneyBag/updatePassword.do", call -> {
			setPassword(call.need("userId"), call.need("code"), call.need("password"));
			return null;
		});
		server.on("/myMoneyBag/Withdrawals.do", call -> {
			withdraw(call.need("userId"), call.need("bankId"), call.need("amount"), call.need("amountType"),
					call.need("password"));
			return null;
		});
		server.on("/myMoneyBag/socialList.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				answer.put("list", new ArrayList<Map<String, String>>(commonweals));
			}
			return answer;
		});
		server.on("/team/getUserByUserId.do", call -> {
			String userId = call.need("userId");
			Wallet wallet = wallet(userId);
			UserApi.User user = server.get(UserApi.class).find(userId);
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				answer.put("isPwd", wallet.password == null ? "0" : "1");
			}
			answer.put("userId", user.id);
			answer.put("nickname", user.nickname);
			answer.put("realname", user.realname);
			answer.put("sex", user.sex);
			answer.put("age", user.age);
			answer.put("hobby", user.hobby);
			answer.put("photo", user.photo);
			answer.put("bigphoto", user.photo);
			answer.put("telephone", user.telephone);
			answer.put("lat", String.valueOf(user.lat));
			answer.put("lon", String.valueOf(user.lon));
			return answer;
		});
		// The banks a new server supports: those the app lists (SupportBankActivity), by their debit cards' BINs.
		addBank("招商银行", "储蓄卡", "622588", "621483");
		addBank("北京银行", "储蓄卡", "602969", "621468");
		addBank("工商银行", "储蓄卡", "622202", "621226");
		addBank("建设银行", "储蓄卡", "621700", "436742");
		addBank("农业银行", "储蓄卡", "622848", "622845");
		addBank("深发展&平安银行", "储蓄卡", "622298", "621626");
		addBank("交通银行", "储蓄卡", "622260", "622262");
		addBank("中国银行", "储蓄卡", "601382", "456351");
		addBank("兴业银行", "储蓄卡", "622909", "622908");
		addBank("民生银行", "储蓄卡", "622622", "415599");
		addBank("光大银行", "储蓄卡", "622660", "622666");
		addBank("华夏银行", "储蓄卡", "622630", "622632");
		addBank("浦发银行", "储蓄卡", "622521", "622522");
		addBank("广发银行", "储蓄卡", "622568", "621462");
	}

	/** Publishes a supported bank: cards whose number starts with one of the prefixes belong to it. */
	public synchronized void addBank(String name, String bankType, String... prefixes) {
		for (String prefix : prefixes) {
			banks.put(prefix, new String[] { name, bankType });
		}
	}

	/** Adds to the user's balance, as income. */
	public synchronized void credit(String userId, String amount, String reason) {
		Wallet wallet = wallet(userId);
		BigDecimal money = money(amount);
		wallet.mymoney = wallet.mymoney.add(money);
		record(wallet, reason, null, money, "INCOME", "0");
	}

	/** Adds to the user's platform reward, as income. */
	public synchronized void reward(String userId, String amount, String reason) {
		Wallet wallet = wallet(userId);
		BigDecimal money = money(amount);
		wallet.platformmoney = wallet.platformmoney.add(money);
		record(wallet, reason, null, money, "INCOME", "0");
	}

	/** Moves money from one balance to another (an order paid); refused when the payer has too little. */
	public synchronized void transfer(String from, String to, String amount, String reason) {
		Wallet payer = wallet(from);
		Wallet payee = wallet(to);
		BigDecimal money = money(amount);
		if (payer.mymoney.compareTo(money) < 0) {
			throw new BackendServer.Refusal("余额不足");
		}
		payer.mymoney = payer.mymoney.subtract(money);
		payee.mymoney = payee.mymoney.add(money);
		record(payer, reason, null, money, "CONSUMPTION", "1");
		record(payee, reason, null, money, "INCOME", "0");
	}

	/** The user's balance and platform reward, as moneyContent answers them. */
	public synchronized String[] balance(String userId) {
		Wallet wallet = wallet(userId);
		return new String[] { wallet.mymoney.toPlainString(), wallet.platformmoney.toPlainString() };
	}

	/** Gives the user an unused coupon worth amount. */
	public synchronized void coupon(String userId, String name, String amount, String content) {
		Entry coupon = new Entry();
		coupon.name = name;
		coupon.content = content;
		coupon.money = money(amount).toPlainString();
		coupon.createTime = time();
		coupon.state = "0";
		wallet(userId).coupons.add(0, coupon);
	}

	/** Publishes a charity: content is the URL of its donation page. Returns its id. */
	public synchronized String commonweal(String name, String brief, String content, byte[] image) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("id", String.valueOf(commonweals.size() + 1));
		item.put("name", name);
		item.put("brief", brief);
		item.put("content", content);
		item.put("image", server.storeFile("commonweal_" + (commonweals.size() + 1) + ".png", image));
		item.put("num", "0");
		item.put("createTime", time());
		commonweals.add(item);
		return item.get("id");
	}

	/** A donation made on a charity's page: paid from the user's balance, one more 份爱心. */
	public synchronized void donate(String commonwealId, String userId, String amount) {
		Map<String, String> item = null;
		for (Map<String, String> one : commonweals) {
			item = one.get("id").equals(commonwealId) ? one : item;
		}
		Wallet wallet = wallet(userId);
		BigDecimal money = money(amount);
		if (item == null) {
			throw new BackendServer.Refusal("公益项目不存在");
		}
		if (wallet.mymoney.compareTo(money) < 0) {
			throw new BackendServer.Refusal("余额不足");
		}
		wallet.mymoney = wallet.mymoney.subtract(money);
		record(wallet, "公益捐助", item.get("name"), money, "COMMONWEAL_HELP", "1");
		item.put("num", String.valueOf(Integer.parseInt(item.get("num")) + 1));
	}

	/** The last withdrawal-password SMS code, by user id or telephone, or null. */
	public synchronized String lastCode(String userIdOrPhone) {
		return lastCodes.get(userIdOrPhone);
	}

	private synchronized Wallet wallet(String userId) {
		if (server.get(UserApi.class).find(userId) == null) {
			throw new BackendServer.Refusal("用户不存在");
		}
		Wallet wallet = wallets.get(userId);
		if (wallet == null) {
			wallet = new Wallet();
			wallets.put(userId, wallet);
		}
		return wallet;
	}

	/** PurseResponse.list: the entries whose type (records) or state (coupons) is the filter. */
	private synchronized Map<String, Object> list(List<Entry> entries, String filter, boolean byType) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry entry : entries) {
			if (filter == null || filter.equals(byType ? entry.type : entry.state)) {
				list.add(entry);
			}
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("list", list);
		return answer;
	}

	private synchronized void addCard(String userId, String holder, String idcard, String bankNum) {
		Wallet wallet = wallet(userId);
		UserApi.User user = server.get(UserApi.class).find(userId);
		if (user.realname != null && !user.realname.isEmpty() && !user.realname.equals(holder)) {
			throw new BackendServer.Refusal("持卡人须与实名认证的姓名一致");
		}
		if (!idcard(idcard)) {
			throw new BackendServer.Refusal("身份证号不正确");
		}
		if (!bankNum.matches("\\d{16,19}") || !luhn(bankNum)) {
			throw new BackendServer.Refusal("银行卡号不正确");
		}
		String[] bank = null;
		String bin = "";
		for (Map.Entry<String, String[]> one : banks.entrySet()) {
			if (bankNum.startsWith(one.getKey()) && one.getKey().length() > bin.length()) {
				bin = one.getKey();
				bank = one.getValue();
			}
		}
		if (bank == null) {
			throw new BackendServer.Refusal("暂不支持该银行的卡");
		}
		for (Card one : wallet.cards) {
			if (one.bankcard.equals(bankNum)) {
				throw new BackendServer.Refusal("该银行卡已添加");
			}
		}
		Card card = new Card();
		card.id = String.valueOf(++cardCount);
		card.name = bank[0];
		card.issuingBank = bank[0];
		card.bankType = bank[1];
		card.bankcard = bankNum;
		card.prefix = bankNum.substring(0, 6);
		card.suffix = bankNum.substring(bankNum.length() - 4);
		card.createTime = time();
		card.holder = holder;
		card.idcard = idcard.toUpperCase();
		wallet.cards.add(card);
	}

	private synchronized void sendCode(String userId, String telephone) {
		Wallet wallet = wallet(userId);
		if (!telephone.equals(server.get(UserApi.class).find(userId).telephone)) {
			throw new BackendServer.Refusal("请输入您注册时的手机号");
		}
		wallet.code = String.format("%06d", random.nextInt(1000000));
		lastCodes.put(userId, wallet.code);
		lastCodes.put(telephone, wallet.code);
		System.out.println("[SMS to " + telephone + "] 您正在设置提现密码，验证码是" + wallet.code + "，请勿泄露给他人。");
	}

	private synchronized void setPassword(String userId, String code, String password) {
		Wallet wallet = wallet(userId);
		if (wallet.code == null || !wallet.code.equals(code)) {
			throw new BackendServer.Refusal("验证码错误");
		}
		wallet.code = null;
		wallet.password = password;
	}

	private synchronized void withdraw(String userId, String bankId, String amount, String amountType, String password) {
		Wallet wallet = wallet(userId);
		if (wallet.password == null) {
			throw new BackendServer.Refusal("请先设置提现密码");
		}
		if (!wallet.password.equals(password)) {
			throw new BackendServer.Refusal("提现密码错误");
		}
		Card card = null;
		for (Card one : wallet.cards) {
			card = one.id.equals(bankId) ? one : card;
		}
		if (card == null) {
			throw new BackendServer.Refusal("银行卡不存在");
		}
		BigDecimal money = money(amount);
		boolean reward = "1".equals(amountType);
		if (!reward && !"0".equals(amountType)) {
			throw new BackendServer.Refusal("提现类型不正确");
		}
		if ((reward ? wallet.platformmoney : wallet.mymoney).compareTo(money) < 0) {
			throw new BackendServer.Refusal(reward ? "平台奖励不足" : "余额不足");
		}
		if (reward) {
			wallet.platformmoney = wallet.platformmoney.subtract(money);
		} else {
			wallet.mymoney = wallet.mymoney.subtract(money);
		}
		record(wallet, reward ? "平台奖励提现" : "余额提现", "提现到" + card.issuingBank + " ****" + card.suffix, money,
				"WITHDRAWAL", "1");
	}

	private void record(Wallet wallet, String name, String content, BigDecimal money, String state, String type) {
		Entry entry = new Entry();
		entry.name = name;
		entry.content = content;
		entry.money = money.toPlainString();
		entry.createTime = time();
		entry.state = state;
		entry.type = type;
		wallet.records.add(0, entry);
	}

	/** A positive amount of yuan with at most two decimals, scaled to two. */
	private static BigDecimal money(String amount) {
		try {
			BigDecimal money = new BigDecimal(amount.trim()).setScale(2, RoundingMode.UNNECESSARY);
			if (money.signum() > 0) {
				return money;
			}
		} catch (RuntimeException e) {
			// refused below
		}
		throw new BackendServer.Refusal("金额不正确");
	}

	/** An 18-character resident ID number with its check character. */
	private static boolean idcard(String idcard) {
		if (!idcard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}

	/** The Luhn check digit of a card number. */
	private static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
