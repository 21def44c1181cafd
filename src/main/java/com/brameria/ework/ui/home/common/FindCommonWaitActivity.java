/*
 * Shows a countdown page while a posted job search (App.isWork) or hiring request waits for
 * replies, listing the bidders so the user can pick some and turn them into an order. onCreate
 * reads the request from the Intent, starts a one-second Handler countdown and registers as an
 * Observer on App.listener. Push messages then add or remove single rows, while refresh re-fetches
 * the whole list from the server. The choice lives in the parallel lists selectIds and
 * selectWorks, which keepSelected rebuilds after list changes. commitClick sends the chosen ids
 * and opens FindCommonOrderActivity; onDestroy stops the timer and unregisters the observer.
 */
package com.brameria.ework.ui.home.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.net.response.PushResponse;
import com.brameria.ework.net.response.ResetResponse;
import com.brameria.ework.popup.OrderWaitingPopup;
import com.brameria.ework.popup.callback.WaitingOrderCallBack;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.ShowListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招工/求职 等待界面
 * 
 */
public class FindCommonWaitActivity extends BaseActivity implements
		Observer {

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;// 标题

	@ViewInject(R.id.wait_title)
	private TextView wait_title;// 查询-标题

	@ViewInject(R.id.wait_info)
	private TextView wait_info;// 查询-信息

	@ViewInject(R.id.wait_msg)
	private TextView wait_msg;// 查询-提示

	@ViewInject(R.id.wait_number)
	private TextView wait_number;// 查询-提示

	@ViewInject(R.id.wait_time)
	private TextView wait_time;// 查询-时间

	@ViewInject(R.id.wait_slist)
	private ShowListView wait_slist;// 查询-显示

	/**
	 * Popup offering cancel-order and refresh actions; rightClick builds a new one on every click
	 * of the title-bar right button.
	 */
	private OrderWaitingPopup mCallback; // 取消订单弹窗

	private WaitAdapter waitAdapter;
	private List<WorkInfo> list;

	/**
	 * Kept in step with selectIds: same users, same order. In work mode it holds at most one
	 * entry, and in people mode at most peoplenum entries.
	 */
	private List<WorkInfo> selectWorks;
	private List<String> selectIds;
	/**
	 * Appended after "元/" in every row's money label and sent with the order as "unit".
	 */
	private String unit;

	private String id;// id
	/**
	 * Remaining wait in seconds. init multiplies the minutes in the "dvalue" extra by 60, so "15"
	 * gives 900, and each TIME message takes one off.
	 */
	private long time;// 等待时间
	private String address;// 地址
	private String brief;// 内容
	private String paytype;// 付款方式
	/**
	 * Parsed as an int in people mode to cap how many bidders can be selected.
	 */
	private String peoplenum;
	private String number;// 人才/企业数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findcommon_wait);
		unit = "";
		// Must run before init, because init writes to the injected views and sets the list
		// adapter.
		ViewUtils.inject(this);
		init();
		refresh();
	}

	/** 初始化数据 */
	private void init() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		address = intent.getStringExtra("address");
		paytype = intent.getStringExtra("paytype");
		peoplenum = intent.getStringExtra("peoplenum");
		unit = intent.getStringExtra("unit");

		// A missing pay type falls back to "0", so the order request always carries a payType
		// value.
		if (TextUtils.isEmpty(paytype)) {
			paytype = "0";
		}

		selectWorks = new ArrayList<WorkInfo>();
		selectIds = new ArrayList<String>();
		// "dvalue" must be a numeric string; a missing or non-numeric extra makes Long.valueOf
		// throw here.
		time = Long.valueOf(getIntent().getStringExtra("dvalue")) * 60;
		brief = intent.getStringExtra("brief");
		number = intent.getStringExtra("number");

		wait_title.setText("剩余时间");
		if (App.isWork) {
			// 工作
			titlebar_name.setText("等待工作");
			wait_info.setText(Html
					.fromHtml("我在 <font color='#F39800'>"
							+ address
							+ "</font> 找 <font color='#F39800'>"
							+ brief + "</font> 的工作"));
			// time / 60 shows whole minutes, e.g. 900 seconds reads as 15.
			wait_number.setText("已经给您找了" + number + "个符合条件的企业，请耐心等候他们的回应，倒计时" + time / 60 + "分钟");
		} else {
			// 人才
			titlebar_name.setText("等待人才");
			wait_info.setText(Html
					.fromHtml("我在 <font color='#F39800'>"
							+ address
							+ "</font> 找 <font color='#F39800'>"
							+ brief + "</font> 的人才"));
			wait_number.setText("已经给您找了" + number + "个符合条件的人才，请耐心等候他们的回应，倒计时" + time / 60
					+ "分钟");
		}

		list = new ArrayList<WorkInfo>();
		waitAdapter = new WaitAdapter();
		wait_slist.setAdapter(waitAdapter);
		wait_slist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, matching the adapter, which draws row i from
				// list.get(i).
				WorkInfo selectInfo = list.get(position);

				// In work mode a tap adds a user only when nothing is chosen yet. Every other tap
				// takes the else branch and removes that row's user if present. So with row A
				// chosen, tapping row B changes nothing, and tapping A again clears the choice.
				if (App.isWork) {
					// 工作
					if (!selectIds.contains(selectInfo.userId)
							&& selectIds.size() == 0) {
						selectIds.add(selectInfo.userId);
						selectWorks.add(selectInfo);
					} else {
						selectIds.remove(selectInfo.userId);
						selectWorks.remove(selectInfo);
					}
				} else {
					// 人才
					if (!selectIds.contains(selectInfo.userId)) {
						// In people mode, adding is allowed while fewer than peoplenum are chosen;
						// with peoplenum "3" and three chosen, a fourth tap only shows the limit
						// toast.
						if (Integer.parseInt(peoplenum) > selectIds.size()) {
							selectIds.add(selectInfo.userId);
							selectWorks.add(selectInfo);
						} else {
							ToastUtils.showToast("选择的人数已达招工上限");
						}
					} else {
						selectIds.remove(selectInfo.userId);
						selectWorks.remove(selectInfo);
					}
				}

				// Redraws the rows so the selection icons in getView follow selectIds.
				waitAdapter.notifyDataSetChanged();
			}
		});

		// Starts the single countdown chain; each TIME message schedules the next.
		handler.sendEmptyMessage(TIME);
		// Push messages now reach update; onDestroy removes this observer again.
		App.listener.addObserver(this);
	}

	/** 后退按钮处理 */
	@Override
	public void onBackPressed() {
		// Back behaves like the close button: the page finishes without sending a cancel request.
		leftClick(findViewById(R.id.titlebar_left));
	}

	/** 关闭按钮事件处理 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	/** 取消订单 */
	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		if (mCallback == null) {
			// cancelOrder posts the request id to the cancel call for the current mode and
			// finishes at once, without waiting for the SimpleCallBack result; refreshData goes
			// through refresh and its throttle.
			mCallback = new OrderWaitingPopup(FindCommonWaitActivity.this,
					new WaitingOrderCallBack() {

						@Override
						public void cancelOrder() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", id);
							if (App.isWork) {
								HomeRequest.updateFindingCancel(map,
										new SimpleCallBack());
							} else {
								HomeRequest.updateEmployCancel(map,
										new SimpleCallBack());
							}
							finish();
						}

						@Override
						public void refreshData() {
							refresh();
						}
					});
			mCallback.show();
		} else {
			mCallback = new OrderWaitingPopup(FindCommonWaitActivity.this,
					new WaitingOrderCallBack() {

						@Override
						public void cancelOrder() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", id);
							if (App.isWork) {
								HomeRequest.updateFindingCancel(map,
										new SimpleCallBack());
							} else {
								HomeRequest.updateEmployCancel(map,
										new SimpleCallBack());
							}
							finish();
						}

						@Override
						public void refreshData() {
							refresh();
						}
					});
			mCallback.show();
		}
	}

	/** 查询响应 */
	private long endTime = 0;

	/**
	 * Sends a request only if at least 3000 ms have passed since the last accepted call. With
	 * endTime 10000, a call at 12500 just shows a toast and one at 13000 goes ahead; endTime
	 * starts at 0, so the first call always passes.
	 */
	public void refresh() {

		long currentTime = System.currentTimeMillis();
		if (currentTime - endTime >= 3000) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The server query is based on the device position held in App.location.
			map.put("lat", App.location.lat);
			map.put("lon", App.location.lon);

			if (App.isWork) {
				map.put("workfindingId", id);
				HomeRequest.selectEmployReset(new LoadingDialog(this), map,
						new ErrorCallBack() {

							@Override
							public void onSuccess(String result) {
								ResetResponse response = JsonHelper
										.jsonToObject(result,
												ResetResponse.class);
								// The field is replaced by the response list, or left cleared when
								// the response has none. The adapter reads the field on every
								// call, so it sees the new object.
								list.clear();
								if (response.list != null
										&& response.list.size() > 0) {
									list = response.list;
								}
								// Runs before the redraw so the choice only refers to users still
								// present in the new list.
								keepSelected();
								waitAdapter.notifyDataSetChanged();
								wait_msg.setText(Html.fromHtml("恭喜您，有 <font color='#3079F2'>"
										+ list.size()
										+ "</font> \u5bb6企业有意聘用您请"
										+ "及时回应"));
							}
						});
			} else {
				map.put("workemployId", id);
				HomeRequest.selectWorkReset(new LoadingDialog(this), map,
						new ErrorCallBack() {

							@Override
							public void onSuccess(String result) {
								ResetResponse response = JsonHelper
										.jsonToObject(result,
												ResetResponse.class);
								list.clear();
								if (response.list != null
										&& response.list.size() > 0) {
									list = response.list;
								}
								keepSelected();
								waitAdapter.notifyDataSetChanged();
								wait_msg.setText(Html
										.fromHtml("恭喜您，有 <font color='#3079F2'>"
												+ list.size()
												+ "</font> \u4f4d人才竞价应聘您请"
												+ "及时回应"));
							}
						});
			}

			// Stamped when the request is sent, not when it answers, so the 3-second window counts
			// from the tap.
			endTime = currentTime;
		} else {
			ToastUtils.showToast("请不要频繁刷新");
		}

	}

	/** 提交订单-确认合作 */
	@OnClick(R.id.wiat_commit)
	public void commitClick(View v) {
		// 判断当前选择user
		if (selectWorks == null || selectWorks.size() <= 0) {
			// With nothing chosen, only a mode-specific hint is shown and no request is sent.
			if (App.isWork) {
				ToastUtils.showToast("正在为您匹配合适的工作，请耐心等待！");
			} else {
				ToastUtils.showToast("正在为您匹配合适的人才，请耐心等待！");
			}
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", App.location.lat);
		map.put("lon", App.location.lon);
		map.put("payType", paytype);
		map.put("unit", unit);

		// People mode sends every chosen id in one string. Work mode sends only
		// selectWorks.get(0), the single choice the tap logic allows.
		if (!App.isWork) {
			// 人才
			String userId = "";
			// Each id is followed by "~", so users 12 and 34 become "12~34~".
			for (WorkInfo workInfo : selectWorks) {
				userId += workInfo.userId + "~";
			}

			map.put("userId", userId);
			map.put("workemployId", id);
		} else {
			// 工作
			map.put("userId", selectWorks.get(0).userId);
			map.put("workfindingId", id);
		}

		if (!App.isWork) {
			HomeRequest.saveEmployOrder(new LoadingDialog(this), map,
					new ErrorCallBack() {

						@Override
						public void onSuccess(String result) {
							OrderResponse response = JsonHelper.jsonToObject(
									result, OrderResponse.class);
							Bundle bundle = new Bundle();
							// "0" marks orders opened from people mode and "1" (below) those from
							// work mode; the order page also gets the order id and coordinates
							// from the response.
							bundle.putString("type", "0");
							bundle.putString("id", response.id);
							bundle.putString("lat", response.lat);
							bundle.putString("lon", response.lon);
							ActivityUtils.startActivityAndFinish(
									FindCommonWaitActivity.this,
									FindCommonOrderActivity.class, bundle);
						}
					});
		} else {
			HomeRequest.saveFindingOrder(new LoadingDialog(this), map,
					new ErrorCallBack() {

						@Override
						public void onSuccess(String result) {
							OrderResponse response = JsonHelper.jsonToObject(
									result, OrderResponse.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "1");
							bundle.putString("id", response.id);
							bundle.putString("lat", response.lat);
							bundle.putString("lon", response.lon);
							ActivityUtils.startActivityAndFinish(
									FindCommonWaitActivity.this,
									FindCommonOrderActivity.class, bundle);
						}
					});
		}
	}

	/** 推送信息处理 */
	@Override
	public synchronized void update(Observable observable, Object data) {
		// The push payload is cast to PushResponse, and its pushcode picks one of the four add or
		// remove branches; other codes are ignored.
		if (data != null) {
			PushResponse response = (PushResponse) data;
			// Adds a row only if no existing row has the same userId; a repeat push shows the
			// toast instead.
			if (response.pushcode.equals("add_work")) {
				// 企业有意向-信息添加
				boolean isFind = true;
				for (WorkInfo workInfo : list) {
					if (workInfo.userId.equals(response.userId)) {
						isFind = false;
						break;
					}
				}
				if (isFind) {
					WorkInfo workInfo = new WorkInfo();
					// Uses realName unless it is empty, and falls back to realname then.
					workInfo.realname = response.realName.equals("") ? response.realname
							: response.realName;
					workInfo.star = response.star;
					workInfo.brief = response.brief;
					workInfo.money = response.money;
					workInfo.address = response.address;
					workInfo.length = response.length;
					workInfo.userId = response.userId;
					// The row id comes from workfindingId in this branch and from workemployId in
					// the add_people branch.
					workInfo.id = response.workfindingId;
					workInfo.paytype = response.paytype;
					workInfo.unit = response.unit;
					list.add(workInfo);
					waitAdapter.notifyDataSetChanged();

					wait_msg.setText(Html
							.fromHtml("恭喜您，有 <font color='#3079F2'>"
									+ list.size()
									+ "</font> 家企业有意聘用您请及时回应"));
				} else {
					ToastUtils.showToast("该信息已存在");
				}

			} else if (response.pushcode.equals("cancel_work")) {
				// 企业有意向-信息删除
				for (WorkInfo workInfo : list) {
					if (workInfo.userId.equals(response.userId)) {
						// The break right after remove matters: continuing the for-each after
						// changing list would throw ConcurrentModificationException.
						list.remove(workInfo);
						// Drops the withdrawn user from the choice before the redraw.
						keepSelected();
						waitAdapter.notifyDataSetChanged();

						wait_msg.setText(Html.fromHtml("恭喜您，有 <font color='#3079F2'>"
								+ list.size() + "</font> 家企业有意聘用您请及时回应"));
						break;
					}
				}
			} else if (response.pushcode.equals("add_people")) {
				// 人才有意向-信息添加
				boolean isFind = true;
				// Same duplicate check by userId as add_work; this branch also copies the photo
				// but not the brief or address.
				for (WorkInfo workInfo : list) {
					if (workInfo.userId.equals(response.userId)) {
						isFind = false;
						break;
					}
				}

				if (isFind) {
					WorkInfo workInfo = new WorkInfo();
					workInfo.photo = response.photo;
					workInfo.realname = response.realname;
					workInfo.star = response.star;
					workInfo.money = response.money;
					workInfo.length = response.length;
					workInfo.userId = response.userId;
					workInfo.id = response.workemployId;
					workInfo.paytype = response.paytype;
					workInfo.unit = response.unit;
					list.add(workInfo);
					waitAdapter.notifyDataSetChanged();

					wait_msg.setText(Html
							.fromHtml("恭喜您，有 <font color='#3079F2'>"
									+ list.size()
									+ "</font> 位人才竞价应聘您请及时回应"));
				} else {
					ToastUtils.showToast("该信息已存在");
				}
			} else if (response.pushcode.equals("cancel_people")) {
				// 人才有意向-信息删除
				for (WorkInfo workInfo : list) {
					if (workInfo.userId.equals(response.userId)) {
						list.remove(workInfo);
						keepSelected();
						waitAdapter.notifyDataSetChanged();

						wait_msg.setText(Html.fromHtml("恭喜您，有 <font color='#3079F2'>"
								+ list.size() + "</font> 位人才竞价应聘您请及时回应"));
						break;
					}
				}
			}
		}
	}

	/** Keeps the choice to those who still have a row: a withdrawn bidder leaves it with his row. */
	private void keepSelected() {
		// Copies the old ids first because selectIds is cleared next. The rebuilt choice follows
		// the row order of list, so ids [B, A] over rows A, C, B become [A, B].
		List<String> ids = new ArrayList<String>(selectIds);
		selectIds.clear();
		selectWorks.clear();
		for (WorkInfo workInfo : list) {
			if (ids.contains(workInfo.userId)) {
				selectIds.add(workInfo.userId);
				selectWorks.add(workInfo);
			}
		}
	}

	/** 重新启动 */
	@Override
	protected void onRestart() {
		// On return to the page, re-reads the request by id to recompute the remaining time, then
		// reloads the bidder list.
		super.onRestart();

		// 重新加载数据信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		if (App.isWork) {
			OrderRequest.selectFindingWorkById(new LoadingDialog(this), map,
					new NetCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject object = new JSONObject(response);
								// Success only replaces time; the chain that is already running
								// keeps counting down from the new value.
								time = Long.valueOf(getDvalue(
										object.getString("dvalue"),
										object.getString("startTime"))) * 60;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onError(String msg) {
							ToastUtils.showToast(msg);
							// Removing any pending TIME message before sending a new one leaves
							// exactly one one-second chain.
							handler.removeMessages(TIME);
							handler.sendEmptyMessage(TIME);
						}
					});
		} else {
			OrderRequest.selectEmployWorkById(new LoadingDialog(this), map,
					new NetCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject object = new JSONObject(response);
								time = Long.valueOf(getDvalue(
										object.getString("dvalue"),
										object.getString("startTime"))) * 60;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onError(String msg) {
							ToastUtils.showToast(msg);
							handler.removeMessages(TIME);
							handler.sendEmptyMessage(TIME);
						}
					});
		}
		// Subject to the 3-second throttle like any other refresh call.
		refresh();
	}

	/**
	 * Returns the minutes left as text: v1 is the total wait in minutes and v2 the start time. If
	 * the start was 12 minutes 40 seconds ago and v1 is "30", diff is 760000 ms, which is 12 whole
	 * minutes, giving "18".
	 */
	public String getDvalue(String v1, String v2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long days = 0;
		try {
			Date d1 = df.parse(v2);
			Calendar c = Calendar.getInstance();
			Date date = c.getTime();
			// Formatting and parsing the current time cuts it to whole seconds, the precision of
			// the start time.
			Date d2 = df.parse(df.format(date));
			long diff = d2.getTime() - d1.getTime();
			days = Long.parseLong(v1) - diff / 1000 / 60;

			return days + "";
		} catch (Exception e) {
			return days + "";
		}
	}

	/**
	 * The message code for countdown ticks, used both to send them and to remove pending ones.
	 */
	final private static int TIME = 1;// 定时

	/**
	 * Every TIME message takes one second off the wait and schedules the next one, so each
	 * sendEmptyMessage(TIME) starts its own one-second chain. The page closes when time
	 * reaches 0 or below.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == TIME) {
				// Decrements before displaying, so a wait of 900 first shows 899.
				time--;
				wait_time.setText(DateUtils.formatSecond(time));
				if (time <= 0) {
					ToastUtils.showToast("等待超时，自动取消订单！");
					finish();
				} else {
					this.sendEmptyMessageDelayed(TIME, 1000);
				}
			}
		};
	};

	/** 销毁界面处理 */
	@Override
	protected void onDestroy() {
		// Removes pending ticks before handler is set to null, so no tick runs after the page is
		// gone.
		handler.removeMessages(TIME);
		handler = null;
		// Stops push messages from reaching this finished activity.
		App.listener.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/** 等待适配器 **/
	private class WaitAdapter extends MyAdapter {

		@Override
		public int getCount() {
			// Reads the field list on each call, so the list object swapped in by refresh is
			// picked up.
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup view) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder. The row layout is chosen by App.isWork only
			// when a row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				if (App.isWork) {
					// 工作
					convertView = View.inflate(getBaseContext(),
							R.layout.e_item_findwork_wait, null);
					holder.item_brief = (TextView) convertView
							.findViewById(R.id.item_brief);
					holder.item_address = (TextView) convertView
							.findViewById(R.id.item_address);
				} else {
					// 人才
					convertView = View.inflate(getBaseContext(),
							R.layout.e_item_findpeople_wait, null);
					holder.item_photo = (ImageView) convertView
							.findViewById(R.id.item_photo);
				}

				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView
						.findViewById(R.id.item_star);
				holder.item_money = (TextView) convertView
						.findViewById(R.id.item_money);
				holder.item_length = (TextView) convertView
						.findViewById(R.id.item_length);
				holder.item_select = (ImageView) convertView
						.findViewById(R.id.item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WorkInfo workInfo = list.get(position);

			if (App.isWork) {
				// 工作
				holder.item_address.setText(workInfo.address);
				holder.item_brief.setText(workInfo.brief);
			} else {
				PicassoUtils.load(FindCommonWaitActivity.this,
						workInfo.photo, holder.item_photo);
			}

			holder.item_name.setText(workInfo.realname);
			// star arrives as text and is parsed into the float the RatingBar needs.
			holder.item_star.setRating(Float.valueOf(workInfo.star));
			// The label uses the page's unit, not the row's unit field; money "200" with unit "X"
			// gives "200元/X".
			holder.item_money.setText(workInfo.money + "元/" + unit);
			holder.item_length.setText("距离" + workInfo.length + "km");

			// The icon shows whether the row's user is in selectIds, with different images for
			// work and people mode.
			if (selectIds.contains(workInfo.userId)) {
				if (App.isWork) {
					// 工作
					holder.item_select
							.setBackgroundResource(R.drawable.e_common_select_p);
				} else {
					// 人才
					holder.item_select
							.setBackgroundResource(R.drawable.e_findwork_wait_remove);
				}
			} else {
				if (App.isWork) {
					// 工作
					holder.item_select
							.setBackgroundResource(R.drawable.e_common_select_n);
				} else {
					// 人才
					holder.item_select
							.setBackgroundResource(R.drawable.e_findwork_wait_select);
				}
			}

			return convertView;
		}

		/**
		 * Caches the row's view lookups. item_brief and item_address are set only in work mode,
		 * and item_photo only in people mode.
		 */
		private class ViewHolder {
			ImageView item_photo;
			TextView item_name;
			RatingBar item_star;
			TextView item_brief;
			TextView item_money;
			TextView item_address;
			TextView item_length;
			ImageView item_select;
		}
	}
}
