/*
 * Handles JPush broadcasts, and only while App.userInfo is set; with no logged-in user every
 * intent is ignored. Custom messages (EXTRA_MESSAGE) and received notifications (EXTRA_EXTRA) both
 * carry JSON that parserMessage turns into a PushResponse and routes by its pushcode. Depending on
 * the code, it sends an app broadcast, updates open order screens, saves to a database manager or
 * notifies App.listener. Opening a notification starts MessageActivity instead. onReceive stores
 * the Context in a field before parsing, because parserMessage and updataState use that field to
 * send broadcasts.
 */
package com.brameria.ework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brameria.ework.App;
import com.brameria.ework.db.FriendManager;
import com.brameria.ework.db.OrderManeger;
import com.brameria.ework.db.SubManager;
import com.brameria.ework.db.SystemManager;
import com.brameria.ework.db.TeamManager;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.response.PushResponse;
import com.brameria.ework.ui.home.fragment.OrderDetailsFragment;
import com.brameria.ework.ui.message.MessageActivity;
import com.brameria.ework.ui.order.OrderDetailsActivity;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ValidateUtils;

/**
 * 功能：极光推送-消息接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Set on every onReceive call, before the parsing methods run, since they read it to send
	 * broadcasts.
	 */
	private Context context;

	public interface CallBack {
		void refresh(String title);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (App.userInfo != null) {
			Bundle bundle = intent.getExtras();
			this.context = context;
			// The extras are logged in full through printBundle; a null bundle is logged as the
			// text "null".
			LogUtils.e("qiufeng_jpush",
					"onReceive - " + intent.getAction() + ", extras: "
							+ (bundle == null ? "null" : printBundle(bundle)));
			// 极光推送-消息推送
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				if (bundle != null) {
					String message = bundle
							.getString(JPushInterface.EXTRA_MESSAGE);
					parserMessage(message);
				}
			}
			// 极光推送-消息通知
			else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
					.getAction())) {
				if (bundle != null) {
					String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
					parserMessage(message);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				// A receiver has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
				// to start MessageActivity from this Context.
				Intent i = new Intent();
				i.setClass(context, MessageActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

	/**
	 * 功能：解析推送消息
	 * 
	 * @param message
	 */
	private void parserMessage(String message) {
		// Null or empty payloads are dropped. Any exception during parsing or dispatch is logged
		// and swallowed, including one from a null pushcode, type or state.
		if (!TextUtils.isEmpty(message)) {
			try {
				PushResponse response = JsonHelper.jsonToObject(message,
						PushResponse.class);
				if (response != null) {

					// "push_state" and "add_referee" are compared after trimming whitespace; every
					// other code must match exactly, or it falls to the final else branch.
					if (response.pushcode.equals("success_friend")) {
						Intent intent = new Intent("MyReceiver_Action");
						intent.putExtra("msg", "发送广播");
						context.sendBroadcast(intent);
					} else if (response.pushcode.trim().equals("push_state")) {
						// Open order screens are updated before the order is saved. If updataState
						// throws, saveOrderDB is skipped for that push.
						updataState(response);
						OrderManeger.saveOrderDB(response);
					}
					// 推荐码升级
					else if (response.pushcode.trim().equals(
							"add_referee")) {
						Intent it = new Intent(
								ReceiverAction.ACORE_ACTION);
						// The pushed store value rides on the ACORE_ACTION broadcast under the
						// "store" extra.
						it.putExtra("store", response.store);
						context.sendBroadcast(it);
					}
					// 分组信息
					else if (response.pushcode.equals("push_group")) {
						TeamManager.saveTeamDB(response);
					}
					// 系统消息
					else if (response.pushcode.equals("push_system")) {
						SystemManager.saveSystemDB(response);
					}
					// 订阅信息
					else if (response.pushcode
							.equals("push_subscription")) {
						// The subscription, friend and fallback branches act only when
						// ValidateUtils.isValidate() is true; otherwise the push is discarded.
						if (ValidateUtils.isValidate()) {
							SubManager.saveSubDB(response);
						}
					}
					// 推送好友信息
					else if (response.pushcode.equals("push_friend")) {
						if (ValidateUtils.isValidate()) {
							FriendManager.saveFriendDB(response);
						}

					}
					// 其他消息
					else {
						if (ValidateUtils.isValidate()) {
							// Any unrecognised pushcode is forwarded to the App.listener observers
							// as the whole PushResponse.
							App.listener.update(response);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.i(TAG, "推送异常:" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one line per extra. The notification id is read as an int; every other key is read
	 * with getString, which yields null for values that are not strings.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 功能：修改数据库状态
	 * 
	 * @param response
	 */
	private void updataState(PushResponse response) {
		// Maps (type, state) to an alterStare call on both the fragment and the activity. For
		// example, type "1" with state "3" calls alterStare("1", 3, orderNum) on each. For type
		// "0", state "3" sends the MyReceiver_Action broadcast instead. State "5", and any type or
		// state not listed, changes nothing.
		if (response.type.equals("0")) {
			if (response.state.equals("1")) {
				OrderDetailsFragment.alterStare("0", 1, response.orderNum);
				OrderDetailsActivity.alterStare("0", 1, response.orderNum);
			} else if (response.state.equals("2")) {
				OrderDetailsFragment.alterStare("0", 2, response.orderNum);
				OrderDetailsActivity.alterStare("0", 2, response.orderNum);
			} else if (response.state.equals("3")) {
				Intent intent = new Intent("MyReceiver_Action");
				intent.putExtra("msg", "发送广播");
				context.sendBroadcast(intent);
			} else if (response.state.equals("4")) {
				OrderDetailsFragment.alterStare("0", 4, response.orderNum);
				OrderDetailsActivity.alterStare("0", 4, response.orderNum);
			} else if (response.state.equals("5")) {
			}
		} else if (response.type.equals("1")) {
			if (response.state.equals("1")) {
				OrderDetailsFragment.alterStare("1", 1, response.orderNum);
				OrderDetailsActivity.alterStare("1", 1, response.orderNum);
			} else if (response.state.equals("2")) {
				OrderDetailsFragment.alterStare("1", 2, response.orderNum);
				OrderDetailsActivity.alterStare("1", 2, response.orderNum);
			} else if (response.state.equals("3")) {
				OrderDetailsFragment.alterStare("1", 3, response.orderNum);
				OrderDetailsActivity.alterStare("1", 3, response.orderNum);
			} else if (response.state.equals("4")) {
				OrderDetailsFragment.alterStare("1", 4, response.orderNum);
				OrderDetailsActivity.alterStare("1", 4, response.orderNum);
			} else if (response.state.equals("5")) {
			}
		}
	}

}
