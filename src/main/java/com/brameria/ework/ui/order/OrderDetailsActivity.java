/*
 * Shows one order's details and lets the user move it through its states. onCreate reads the order
 * id, type and coordinates from the launching intent and registers MyReceiver. Every onResume
 * rebinds the views and calls dataAdapter, which requests the order through HomeRequest and fills
 * the screen from a PeopleResponse (type "0") or a WorkResponses (type "1"). Each status button's
 * current label decides what a click sends through OrderRequest. The replies only toast and
 * re-enable the button, so the display catches up on the next reload, a MyReceiver broadcast or a
 * call to the static alterStare. alterStare works on static view fields and on the static orderNum
 * set by the latest instance, and onDestroy clears them only while they still belong to this
 * instance.
 */
package com.brameria.ework.ui.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.net.response.PeopleResponse;
import com.brameria.ework.net.response.WorkResponses;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.common.OrderTeamActivity;
import com.brameria.ework.ui.team.TeamChatActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "OrderDetailsActivity";
	/**
	 * Static and filled by ViewUtils.inject in onCreate; the only other place that touches it is
	 * onDestroy, which clears it.
	 */
	@ViewInject(R.id.titlebar_name)
	private static TextView titlebar_name;

	private ImageView iv_user1, iv_user2, iv_user3, iv_user4;
	private TextView tv_user1_1, tv_user1_2, tv_user2_1, tv_user2_2, tv_user3_1, tv_user3_2, tv_user4_1, tv_user4_2;
	private TextView tv_safeType, tv_safeNum, tv_safeMax, tv_safeTime;
	private TextView tv_budget, order_type;

	/**
	 * Request parameters, rebuilt from scratch on every dataAdapter call.
	 */
	private Map<String, String> map;
	/**
	 * id, type, lon and lat are read from the launching intent once, in onCreate; state holds the
	 * last status code a button sent.
	 */
	private String id, type, lon, lat, state;
	/**
	 * Static so that alterStare can match a pushed order number against it. It is set by each
	 * successful load and before some status requests, and nulled in onDestroy, after which
	 * alterStare matches nothing.
	 */
	private static String orderNum;
	/**
	 * Filled only by a successful type "0" load; the type "0" click handlers read it and assume it
	 * is non-null.
	 */
	private PeopleResponse response;
	/**
	 * The type "1" counterpart of response, filled only by a successful type "1" load.
	 */
	private WorkResponses response1;
	private TextView order_number;// 订单编号
	private TextView order_time;// 派单时间
	private TextView order_info;// 招人信息
	private TextView order_pushtime;// 发布时间
	private TextView order_address;// 招人地点
	private TextView order_money;// 招人金额
	private TextView order_premoney;// 预支付金额
	private TextView order_paytype;// 支付方式
	/**
	 * One toast reused by the start-service flow, so each new message replaces the last instead of
	 * queuing behind it.
	 */
	private Toast mToast;

	/**
	 * Public static so the static alterStare can reach them; initViews overwrites them, so they
	 * point at the views of the most recently resumed instance.
	 */
	public static TextView tv_changeStatus_activity;
	public static TextView order_state_activity;

	private LinearLayout details_policy;// 投保政策
	private MyReceiver receiver;
	private TextView tv_chat, tv_phone;// 在线聊天
	private LinearLayout layout_menu;
	private LinearLayout layout_lucency, id_budget_layout;
	private RelativeLayout details_team_activity;// 团队
	public static TextView tv_changeStatus_left_activity, tv_changeStatus_right_activity;// 中间，右边
	/**
	 * layout_changeStatus1 holds the single middle button and layout_changeStatus2 holds the
	 * left/right pair; dataAdapter, alterStare and onActivityResult never show both at once.
	 */
	public static LinearLayout layout_changeStatus1_activity, layout_changeStatus2_activity;

	private TextView tv_order_class;
	private LinearLayout layout_user1, layout_user2, layout_user3, layout_user4;

	private LinearLayout layout_location;

	/**
	 * Marks the order completed when an evaluation screen returns. Android delivers this before
	 * onResume, which then reloads through dataAdapter, so the server's state replaces these texts
	 * right afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9001) {
			if (data != null && data.getExtras() != null) {
				// getInt yields 0 when the key is missing, so a result without this extra also
				// takes the completed branch.
				if (data.getExtras().getInt("EmpEvaluateActivity") == 0) {
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>已完成</font>"));
					layout_changeStatus1_activity.setVisibility(View.GONE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 9002) {
			if (data != null && data.getExtras() != null) {
				// Request 9002 comes from the type "1" evaluation, which reports success as
				// PerEmpEvaluateActivity.SUCESS.
				if (data.getExtras().getInt("PerEmpEvaluateActivity") == PerEmpEvaluateActivity.SUCESS) {
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>已完成</font>"));
					layout_changeStatus1_activity.setVisibility(View.GONE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e_ui_order_details);
		ViewUtils.inject(this); // 注入view和事件
		// type must be non-null, because dataAdapter and the click handlers call equals on it.
		Intent in = getIntent();
		id = in.getStringExtra("id");
		type = in.getStringExtra("type");
		lon = in.getStringExtra("lon");
		lat = in.getStringExtra("lat");
		// Registered here and unregistered in onDestroy, so a broadcast with this action reloads
		// the order for the whole life of the activity, even while it is not in front.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("MyReceiver_Action");
		registerReceiver(receiver, filter);
		// initViews runs again in onResume, so on first start the views are bound twice; that
		// second pass is also what reclaims the static fields for this instance.
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		id_budget_layout = (LinearLayout) findViewById(R.id.id_budget_layout);
		// Created with the application context and blank text; only the start-service flow shows
		// it.
		mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		order_state_activity = (TextView) findViewById(R.id.order_state_activity);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.order_time);
		order_type = (TextView) findViewById(R.id.order_type);
		order_info = (TextView) findViewById(R.id.order_info);
		order_pushtime = (TextView) findViewById(R.id.order_pushtime);
		order_address = (TextView) findViewById(R.id.order_address);
		order_premoney = (TextView) findViewById(R.id.order_premoney);
		order_money = (TextView) findViewById(R.id.order_money);
		order_paytype = (TextView) findViewById(R.id.order_paytype);
		layout_location = (LinearLayout) findViewById(R.id.layout_location);
		layout_user1 = (LinearLayout) findViewById(R.id.layout_user1);
		layout_user2 = (LinearLayout) findViewById(R.id.layout_user2);
		layout_user3 = (LinearLayout) findViewById(R.id.layout_user3);
		layout_user4 = (LinearLayout) findViewById(R.id.layout_user4);

		tv_order_class = (TextView) findViewById(R.id.tv_order_class);
		details_policy = (LinearLayout) findViewById(R.id.details_policy);

		iv_user1 = (ImageView) findViewById(R.id.iv_user1);
		iv_user2 = (ImageView) findViewById(R.id.iv_user2);
		iv_user3 = (ImageView) findViewById(R.id.iv_user3);
		iv_user4 = (ImageView) findViewById(R.id.iv_user4);
		tv_user1_1 = (TextView) findViewById(R.id.tv_user1_1);
		tv_user1_2 = (TextView) findViewById(R.id.tv_user1_2);
		tv_user2_1 = (TextView) findViewById(R.id.tv_user2_1);
		tv_user2_2 = (TextView) findViewById(R.id.tv_user2_2);
		tv_user3_1 = (TextView) findViewById(R.id.tv_user3_1);
		tv_user3_2 = (TextView) findViewById(R.id.tv_user3_2);
		tv_user4_1 = (TextView) findViewById(R.id.tv_user4_1);
		tv_user4_2 = (TextView) findViewById(R.id.tv_user4_2);
		tv_budget = (TextView) findViewById(R.id.tv_budget);
		tv_safeType = (TextView) findViewById(R.id.tv_safeType);
		tv_safeNum = (TextView) findViewById(R.id.tv_safeNum);
		tv_safeMax = (TextView) findViewById(R.id.tv_safeMax);
		tv_safeTime = (TextView) findViewById(R.id.tv_safeTime);
		// The more-menu whose visibility rightClick, tv_chat and tv_phone toggle together with
		// layout_lucency.
		layout_menu = (LinearLayout) findViewById(R.id.layout_more1);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		details_team_activity = (RelativeLayout) findViewById(R.id.details_team_activity); // 团队
		layout_lucency = (LinearLayout) findViewById(R.id.layout_lucency);

		tv_changeStatus_activity = (TextView) findViewById(R.id.tv_changeStatus_activity);
		tv_changeStatus_left_activity = (TextView) findViewById(R.id.tv_changeStatus_left_activity);
		tv_changeStatus_right_activity = (TextView) findViewById(R.id.tv_changeStatus_right_activity);
		layout_changeStatus1_activity = (LinearLayout) findViewById(R.id.layout_changeStatus1_activity);
		layout_changeStatus2_activity = (LinearLayout) findViewById(R.id.layout_changeStatus2_activity);

		tv_changeStatus_activity.setOnClickListener(this);
		tv_changeStatus_left_activity.setOnClickListener(this);
		tv_changeStatus_right_activity.setOnClickListener(this);

		layout_location.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		details_policy.setOnClickListener(this);
		details_team_activity.setOnClickListener(this);
	}

	private String unit = "";
	/**
	 * Number dialled by tv_phone: the first accepting member for type "0" and empTelephone for
	 * type "1". It stays null until a load succeeds.
	 */
	private String telephone;

	@SuppressLint("SimpleDateFormat")
	public void dataAdapter() {
		if (type.equals("0")) {
			map = new HashMap<String, String>();
			map.put("id", id);
			map.put("lon", lon);
			map.put("lat", lat);
			// Type "0" sends id, lon and lat. The reply becomes response, and its orderNum becomes
			// the static orderNum that alterStare matches against.
			HomeRequest.selectOrderByNewEmployId(new LoadingDialog(this), map, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					response = JsonHelper.jsonToObject(json, PeopleResponse.class);
					OrderDetailsActivity.orderNum = response.orderNum;
					id_budget_layout.setVisibility(View.VISIBLE);
					// With no accepting members the order is still waiting, so neither button row
					// is shown, whatever empState says.
					if (response.userList.size() == 0) {
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>等待接单</font>"));
						layout_changeStatus2_activity.setVisibility(View.GONE);
						layout_changeStatus1_activity.setVisibility(View.GONE);

					} else {
						// empState picks the status text and the button row. The labels set here
						// are what onClick later compares against to choose an action. Example:
						// "0" shows the left/right pair as start service and cancel, while "1"
						// shows the single middle button as end service.
						if (response.empState.equals("0")) {// 派单成功
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>派单成功</font>"));
							layout_changeStatus2_activity.setVisibility(View.VISIBLE);
							layout_changeStatus1_activity.setVisibility(View.GONE);
							tv_changeStatus_right_activity.setText("取消订单");
							tv_changeStatus_left_activity.setText("开始服务");
						} else if (response.empState.equals("1")) {// 正在服务
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>正在服务中</font>"));
							layout_changeStatus1_activity.setVisibility(View.VISIBLE);
							layout_changeStatus2_activity.setVisibility(View.GONE);
							tv_changeStatus_activity.setText("结束服务");
						} else if (response.empState.equals("2")) {// 取消
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>取消订单</font>"));
							layout_changeStatus1_activity.setVisibility(View.GONE);
							layout_changeStatus2_activity.setVisibility(View.GONE);
						} else if (response.empState.equals("3")) {// 待支付
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待支付</font>"));
							layout_changeStatus1_activity.setVisibility(View.VISIBLE);
							layout_changeStatus2_activity.setVisibility(View.GONE);
							// A payType other than "0" or "1" leaves the middle button's earlier
							// label in place.
							if (response.payType.equals("0")) {
								tv_changeStatus_activity.setText("线下支付");
							} else if (response.payType.equals("1")) {
								tv_changeStatus_activity.setText("去支付");
							}

						} else if (response.empState.equals("4")) {// 待评价
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待评价</font>"));
							layout_changeStatus1_activity.setVisibility(View.VISIBLE);
							layout_changeStatus2_activity.setVisibility(View.GONE);
							tv_changeStatus_activity.setText("去评价");

						} else if (response.empState.equals("5")) {// 已完成
							order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>已完成</font>"));
							layout_changeStatus1_activity.setVisibility(View.GONE);
							layout_changeStatus2_activity.setVisibility(View.GONE);
						}
					}
					order_number.setText("订单编号：" + response.orderNum);// 订单编号
					order_time.setText("派单时间：" + response.useTime);// 派单时间
					order_type.setText("招工信息：");

					order_info.setText(Html.fromHtml("我在<font color='#F39800'>" + response.address
							+ "</font>找<font color='#F39800'>" + response.brief + "</font>的人才"));

					order_pushtime.setText(response.createTime);// 发布时间
					order_address.setText(response.address);// 雇人地点:

					tv_order_class.setText("接单成员：");
					tv_budget.setText("预算费用：");
					// Sums every member's money, so each value must parse as an int or parseInt
					// throws. Example: two members with "100" and "150" give "250元/" + unit + "
					// (2人)".
					int money = 0;
					// All four member rows are hidden first, so a reload that returns fewer
					// members drops the stale rows.
					layout_user1.setVisibility(View.GONE);
					layout_user2.setVisibility(View.GONE);
					layout_user3.setVisibility(View.GONE);
					layout_user4.setVisibility(View.GONE);
					// Only the first four members get a row; any later members still count toward
					// the sum and the head count.
					for (int i = 0; i < response.userList.size(); i++) {
						money += Integer.parseInt(response.userList.get(i).money);
						if (i == 0) {
							layout_user1.setVisibility(View.VISIBLE);
							PicassoUtils.load(OrderDetailsActivity.this, response.userList.get(0).photo, iv_user1);
							tv_user1_1.setText(response.userList.get(0).realname);
							tv_user1_2.setText(response.userList.get(0).length + "千米");
							// Only the first member's phone number is kept for tv_phone.
							telephone = response.userList.get(0).telephone;

						}
						if (i == 1) {
							layout_user2.setVisibility(View.VISIBLE);
							PicassoUtils.load(OrderDetailsActivity.this, response.userList.get(1).photo, iv_user2);
							tv_user2_1.setText(response.userList.get(1).realname);
							tv_user2_2.setText(response.userList.get(1).length + "千米");

						}
						if (i == 2) {
							layout_user3.setVisibility(View.VISIBLE);
							PicassoUtils.load(OrderDetailsActivity.this, response.userList.get(2).photo, iv_user3);
							tv_user3_1.setText(response.userList.get(2).realname);
							tv_user3_2.setText(response.userList.get(2).length + "千米");

						}
						if (i == 3) {
							layout_user4.setVisibility(View.VISIBLE);
							PicassoUtils.load(OrderDetailsActivity.this, response.userList.get(3).photo, iv_user4);
							tv_user4_1.setText(response.userList.get(3).realname);
							tv_user4_2.setText(response.userList.get(3).length + "千米");
						}
					}
					order_money.setText(String.valueOf(money) + "元/" + response.unit + "  (" + response.userList.size()
							+ "人)");
					// The prepaid line uses the server's own figure and requested head count,
					// unlike the line above, which is computed from the accepted members.
					order_premoney.setText(response.premoney + "元/" + response.unit + "  (" + response.peoplenum + "人)");
					// A payType other than "0" or "1" leaves the previous payment text showing.
					if (response.payType.equals("0")) {// 0：线下支付；1：在线支付
						order_paytype.setText("线下支付");
					} else if (response.payType.equals("1")) {
						order_paytype.setText("在线支付");
					}
					tv_safeType.setText(response.safeType);
					tv_safeNum.setText(response.safeNum);
					tv_safeMax.setText(response.safeMax);
					tv_safeTime.setText(response.safeTime);
				}
			});
		} else if (type.equals("1")) {
			// Type "1" also sends the logged-in user's id, read from App.userInfo, which must
			// already be set.
			map = new HashMap<String, String>();
			map.put("id", id);
			map.put("lon", lon);
			map.put("userId", App.userInfo.id);
			map.put("lat", lat);
			LogUtils.i("qiufeng", "id:" + id + ",lon:" + lon + ",lat:" + lat + ",userId:" + App.userInfo.id);
			HomeRequest.selectOrderByNewId(new LoadingDialog(this), map, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					// The budget block only applies to type "0", so it is hidden here.
					id_budget_layout.setVisibility(View.GONE);
					response1 = JsonHelper.jsonToObject(json, WorkResponses.class);
					LogUtils.i("qiufeng", response1.toString() + "~~~~~~~~~");
					OrderDetailsActivity.orderNum = response1.orderNum;
					// perState maps like empState but with type "1" actions. "0" offers cancel on
					// the middle button, "1" shows 服务中, which onClick ignores, and "3" shows no
					// button at all.
					if (response1.perState.equals("0")) {// 派单成功
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>派单成功</font>"));
						layout_changeStatus1_activity.setVisibility(View.VISIBLE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
						tv_changeStatus_activity.setText("取消订单");
					} else if (response1.perState.equals("1")) {// 正在服务
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>正在服务中</font>"));
						layout_changeStatus1_activity.setVisibility(View.VISIBLE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
						tv_changeStatus_activity.setText("服务中");
					} else if (response1.perState.equals("2")) {// 取消
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>取消订单</font>"));
						layout_changeStatus1_activity.setVisibility(View.GONE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
					} else if (response1.perState.equals("3")) {// 待支付
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待支付</font>"));
						layout_changeStatus1_activity.setVisibility(View.GONE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
					} else if (response1.perState.equals("4")) {// 待评价
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待评价</font>"));
						layout_changeStatus1_activity.setVisibility(View.VISIBLE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
						tv_changeStatus_activity.setText("去评价");
					} else if (response1.perState.equals("5")) {// 已完成
						order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>已完成</font>"));
						layout_changeStatus1_activity.setVisibility(View.GONE);
						layout_changeStatus2_activity.setVisibility(View.GONE);
					}
					// The other party's phone number, used by tv_phone.
					telephone = response1.empTelephone;
					order_number.setText("订单编号：" + response1.orderNum);// 订单编号
					order_time.setText("派单时间：" + response1.findUserTime);// 找user创建时间
					order_type.setText("找工信息：");

					order_info.setText(Html.fromHtml("我在<font color='#F39800'>" + response1.address
							+ "</font>找<font color='#F39800'>" + response1.brief + "</font>的工作"));

					order_pushtime.setText(response1.findCreateTime);// 发布时间
					order_address.setText(response1.address);// 雇人地点:

					order_money.setText(response1.money + "元/" + response1.unit);// 招人金额
					if (response1.payType.equals("0")) {// 0：线下支付；1：在线支付
						order_paytype.setText("线下支付");
					} else if (response1.payType.equals("1")) {
						order_paytype.setText("在线支付");
					}

					tv_order_class.setText("雇主信息：");

					// Only the first member row is made visible, and it shows the other party;
					// this branch never touches rows 2 to 4.
					layout_user1.setVisibility(View.VISIBLE);
					PicassoUtils.load(OrderDetailsActivity.this, response1.empBigphoto, iv_user1);
					tv_user1_1.setText(response1.empName);
					tv_user1_2.setText(response1.length + "千米");

					tv_safeType.setText(response1.safeType);
					tv_safeNum.setText(response1.safeNum);
					tv_safeMax.setText(response1.safeMax);
					tv_safeTime.setText(response1.safeTime);
				}

				@Override
				public void onError(String msg) {
					ToastUtils.showToast(msg);
					super.onError(msg);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
		dataAdapter();
	}

	@OnClick(R.id.btn_headview_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_headview_right)
	public void rightClick(View v) {
		if (layout_menu.getVisibility() == View.VISIBLE) {
			layout_menu.setVisibility(View.GONE);
			layout_lucency.setVisibility(View.GONE);
		} else {
			layout_menu.setVisibility(View.VISIBLE);
			layout_lucency.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_location:// 地图导航
			// Passes on the coordinates received in the intent, not any from the reply.
			Intent intent = new Intent(this, NavigationActivity.class);
			intent.putExtra("lon", lon);
			intent.putExtra("lat", lat);
			LogUtils.i(TAG, "lon:" + lon + "," + "lat" + lat);
			startActivity(intent);
			break;
		case R.id.details_team_activity:// 团队
			if (response == null && response1 == null) {
				break;
			}
			if ("0".equals(type)) {
				// Only team orders (type "1" in the reply) open the member list; any other order
				// gets a toast.
				if ("1".equals(response.type)) {
					Bundle bundle = new Bundle();
					bundle.putString("orderNum", response.orderNum); // 订单号
					bundle.putBoolean("isWork  ", false);
					ActivityUtils.startActivity(this, OrderTeamActivity.class, bundle);
				} else {
					ToastUtils.showToast("当前订单不是团队接单，无法查看成员信息");
				}
			} else if ("1".equals(type)) {
				if ("1".equals(response1.type)) {
					Bundle bundle = new Bundle();
					bundle.putString("orderNum", response1.orderNum); // 订单号
					bundle.putBoolean("isWork", true);
					ActivityUtils.startActivity(this, OrderTeamActivity.class, bundle);
				} else {
					ToastUtils.showToast("当前订单不是团队接单，无法查看成员信息");
				}
			}
			break;
		case R.id.details_policy:
			if (response == null && response1 == null) {
				break;
			}
			Intent intentPolicy = new Intent(this, PolicyDetailsActivity.class);
			Bundle bundle = new Bundle();

			if ("0".equals(type)) {
				bundle.putString("safeNum", response.safeNum);
				bundle.putString("safeCompany", response.safeCompany);
				bundle.putString("safeType", response.safeType);
				bundle.putString("safeEmploy", response.safeEmploy);
				bundle.putString("safeTime", response.safeTime);
				bundle.putString("safeMax", response.safeMax);
				// Joins the member names with commas: members A, B and C give "A,B,C", and an
				// empty list gives an empty string.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < response.userList.size(); i++) {
					if (i == 0) {
						buffer.append(response.userList.get(0).realname);
					} else {
						buffer.append("," + response.userList.get(i).realname);
					}
				}
				bundle.putString("favoree", buffer.toString());
				bundle.putString("orderNum", response.orderNum);
			} else if ("1".equals(type)) {
				bundle.putString("safeNum", response1.safeNum);
				bundle.putString("safeCompany", response1.safeCompany);
				bundle.putString("safeType", response1.safeType);
				bundle.putString("safeEmploy", response1.safeEmploy);
				bundle.putString("safeTime", response1.safeTime);
				bundle.putString("safeMax", response1.safeMax);
				bundle.putString("favoree", response1.personName);
				bundle.putString("orderNum", response1.orderNum);
			}
			// App.userInfo must be set, because its id is read here unconditionally.
			bundle.putString("userId", App.userInfo.id);
			intentPolicy.putExtras(bundle);
			startActivity(intentPolicy);
			break;
		case R.id.tv_changeStatus_activity:// 改变订单状态---中间
			// Dispatches on the middle button's current label, set by dataAdapter or alterStare,
			// so the label strings here must match those exactly.
			if (type.equals("0")) { // 雇工订单
				if (tv_changeStatus_activity.getText().toString().equals("结束服务")) {
					orderNum = response.orderNum;
					state = "3";// 待支付
					// Disabled until the request answers, to stop repeat sends; both callbacks
					// re-enable it. Neither callback changes the displayed status, which updates
					// on the next reload or alterStare call.
					tv_changeStatus_activity.setEnabled(false);
					if (orderNum != null && !"".equals(orderNum) && state != null && !"".equals(state)) {
						OrderRequest.updateOrderState(new LoadingDialog(this), orderNum, state, new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								ToastUtils.showToast("订单状态改变。");
								tv_changeStatus_activity.setEnabled(true);
							}

							@Override
							public void onError(String msg) {
								tv_changeStatus_activity.setEnabled(true);
							}
						});
					}
				} else if (tv_changeStatus_activity.getText().toString().equals("去支付")) {// 跳到支付
					// Online payment needs at least one accepting member. response.type "0" goes
					// to ObligationActivity, and "1" goes to OrderPayActivity with the group value
					// passed as userId.
					if (response.payType.equals("1")) {// 在线支付
						if (response.userList == null || response.userList.size() == 0) {
							ToastUtils.showToast("暂无接单员，无法支付。");
							return;
						}
						if ("0".equals(response.type)) {
							Intent intent2 = new Intent(this, ObligationActivity.class);
							intent2.putExtra("orderNum", response.orderNum);
							startActivity(intent2);
						} else if ("1".equals(response.type)) {
							Intent intent3 = new Intent(this, OrderPayActivity.class);
							intent3.putExtra("orderNum", response.orderNum);
							intent3.putExtra("userId", response.group);
							startActivity(intent3);
						}
					}
				} else if (tv_changeStatus_activity.getText().toString().equals("线下支付")) {// 线下支付
					// Offline payment sends state 4 using the static orderNum from the last load,
					// then opens the evaluation with plain startActivity, so onActivityResult gets
					// nothing from this path.
					String state = "4";
					tv_changeStatus_activity.setEnabled(false);
					OrderRequest.updateOrderState(new LoadingDialog(this), orderNum, state, new ErrorCallBack() {

						@Override
						public void onSuccess(String json) {
							Intent intent2 = new Intent(OrderDetailsActivity.this, EmpEvaluateActivity.class);
							intent2.putExtra("orderNum", response.orderNum);
							startActivity(intent2);
							tv_changeStatus_activity.setEnabled(true);
						}

						@Override
						public void onError(String msg) {
							tv_changeStatus_activity.setEnabled(true);
						}
					});
				} else if (tv_changeStatus_activity.getText().toString().equals("去评价")) {// 跳到评价
					Intent intent2 = new Intent(this, EmpEvaluateActivity.class);
					intent2.putExtra("orderNum", response.orderNum);
					// Request code 9001 lets onActivityResult mark the order completed on return.
					startActivityForResult(intent2, 9001);
				}
			} else if (type.equals("1")) {
				// Type "1" changes the worker's own state through updateWorkerState, which also
				// takes the user id. The 服务中 label matches no branch, so clicking it does nothing.
				orderNum = response1.orderNum;
				if (tv_changeStatus_activity.getText().toString().equals("取消订单")) {
					state = "2";
					tv_changeStatus_activity.setEnabled(false);
					OrderRequest.updateWorkerState(new LoadingDialog(this), orderNum, App.userInfo.id, state,
							new ErrorCallBack() {

								@Override
								public void onSuccess(String json) {
									ToastUtils.showToast("订单状态改变。");
									tv_changeStatus_activity.setEnabled(true);
								}

								@Override
								public void onError(String msg) {
									tv_changeStatus_activity.setEnabled(true);
								}
							});
				} else if (tv_changeStatus_activity.getText().toString().equals("去评价")) {
					Intent intent3 = new Intent(this, PerEmpEvaluateActivity.class);
					intent3.putExtra("orderNum", response1.orderNum);
					// Code 9002 routes the result to the second onActivityResult branch; empId is
					// passed as the evaluateId.
					intent3.putExtra("evaluateId", response1.empId);
					startActivityForResult(intent3, 9002);
				}
			}
			break;
		case R.id.tv_changeStatus_left_activity:
			if (type.equals("0")) {
				orderNum = response.orderNum;
				// Starting service needs an accepting member; the return leaves onClick early,
				// with the same effect as break.
				if (response.userList == null || response.userList.size() == 0) {
					ToastUtils.showToast("暂无接单员，无法开始服务");
					return;
				}
				if (tv_changeStatus_left_activity.getText().toString().equals("开始服务")) {
					state = "1";
					if (orderNum != null && !"".equals(orderNum)) {
						// In the callbacks, cancel runs before setText, so the pending message is
						// hidden and the reply shows at once.
						mToast.setText("正在发起请求...");
						mToast.show();
						tv_changeStatus_left_activity.setEnabled(false);
						OrderRequest.updateOrderState(new LoadingDialog(this), orderNum, state, new ErrorCallBack() {
							@Override
							public void onSuccess(String json) {
								mToast.cancel();
								mToast.setText("订单状态改变");
								mToast.show();
								tv_changeStatus_left_activity.setEnabled(true);
							}

							@Override
							public void onError(String msg) {
								mToast.cancel();
								mToast.setText(msg);
								mToast.show();
								tv_changeStatus_left_activity.setEnabled(true);
							}
						});
					}
				}
			}
			break;
		case R.id.tv_changeStatus_right_activity:
			if (type.equals("0")) {
				orderNum = response.orderNum;
				// The right button acts only while labelled cancel, and then sends state 2 for the
				// whole order.
				if (tv_changeStatus_right_activity.getText().toString().equals("取消订单")) {
					tv_changeStatus_right_activity.setEnabled(false);
					state = "2";
					if (orderNum != null && !"".equals(orderNum) && state != null && !"".equals(state)) {
						OrderRequest.updateOrderState(new LoadingDialog(this), orderNum, state, new ErrorCallBack() {
							@Override
							public void onSuccess(String json) {
								ToastUtils.showToast("订单状态改变。");
								tv_changeStatus_right_activity.setEnabled(true);
							}

							@Override
							public void onError(String msg) {
								tv_changeStatus_right_activity.setEnabled(true);
							}
						});
					}
				}
			}
			break;
		case R.id.tv_chat:
			if (response == null && response1 == null) {
				break;
			}
			if (type.equals("1")) {
				// Looks up the order's chat group without a loading dialog, then opens
				// TeamChatActivity with the group number from the reply.
				OrderRequest.selectOrderGroup(null, response1.orderNum, new SimpleCallBack() {
					@Override
					public void onSuccess(String json) {
						OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
						Intent intent = new Intent(OrderDetailsActivity.this, TeamChatActivity.class);
						intent.putExtra("groupnum", response.groupNum);
						intent.putExtra("name", "群组聊天");
						intent.putExtra("type", "0");
						startActivity(intent);
					}

					@Override
					public void onError(String msg) {
						LogUtils.e("qiufeng", msg + "______________");
						super.onError(msg);
					}
				});
			} else {// 雇主，type=0
				Log.i("qiufeng", type + ">>>>>>>" + response.orderNum);
				OrderRequest.selectOrderGroup(null, response.orderNum, new SimpleCallBack() {
					@Override
					public void onSuccess(String json) {
						Log.i("qiufeng", type + ">>>>>>>" + json);
						OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
						Intent intent = new Intent(OrderDetailsActivity.this, TeamChatActivity.class);
						intent.putExtra("groupnum", response.groupNum);
						intent.putExtra("name", "群组聊天");
						intent.putExtra("type", "0");
						startActivity(intent);
					}

					@Override
					public void onError(String msg) {
						LogUtils.e("qiufeng", msg + "______________");
						super.onError(msg);
					}
				});
			}

			// Toggles the menu and overlay the same way rightClick does, right after the request
			// is sent and before its reply arrives.
			if (layout_menu.getVisibility() == View.VISIBLE) {
				layout_menu.setVisibility(View.GONE);
				layout_lucency.setVisibility(View.GONE);
			} else {
				layout_menu.setVisibility(View.VISIBLE);
				layout_lucency.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_phone:
			Intent intenttel = new Intent();
			intenttel.setAction(Intent.ACTION_CALL);
			// Dials the telephone from the last load. ACTION_CALL places the call directly and
			// needs the CALL_PHONE permission; before any load the URI is "tel:null".
			intenttel.setData(Uri.parse("tel:" + telephone));
			startActivity(intenttel);

			if (layout_menu.getVisibility() == View.VISIBLE) {
				layout_menu.setVisibility(View.GONE);
				layout_lucency.setVisibility(View.GONE);
			} else {
				layout_menu.setVisibility(View.VISIBLE);
				layout_lucency.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

	// 雇工
	// 0派单成功，1开始服务2：取消订单，3:待支付，4：待评价 5：已完成
	// type=0 雇工 ,=1 找工
	public static void alterStare(String type, int state, String pushOrder) {
		// Only pushes for the order last loaded are applied; pushOrder must be non-null. State 3
		// leaves the type "0" screen unchanged (MyReceiver reloads it by broadcast instead).
		if (pushOrder.equals(orderNum)) {
			// type is the order kind given by the caller, not this screen's type field. State
			// codes follow the comment above; 0, 5 and any other value change nothing. This method
			// touches the static views, so it must run on the main thread.
			if ("0".equals(type)) {
				if (state == 1) {
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>正在服务中</font>"));
					layout_changeStatus1_activity.setVisibility(View.VISIBLE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
					tv_changeStatus_activity.setText("结束服务");
				} else if (state == 2) {// 取消
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>取消订单</font>"));
					layout_changeStatus1_activity.setVisibility(View.GONE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
				} else if (state == 3) {// 待支付
				} else if (state == 4) {// 待评价
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待评价</font>"));
					layout_changeStatus1_activity.setVisibility(View.VISIBLE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
					tv_changeStatus_activity.setText("去评价");
				}
			} else if ("1".equals(type)) {
				// Type "1" mirrors type "0", but it shows 服务中 for state 1 and shows the
				// awaiting-payment status for state 3.
				if (state == 1) {
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>正在服务中</font>"));
					layout_changeStatus1_activity.setVisibility(View.VISIBLE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
					tv_changeStatus_activity.setText("服务中");
				} else if (state == 2) {// 取消
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>取消订单</font>"));
					layout_changeStatus1_activity.setVisibility(View.GONE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
				} else if (state == 3) {// 待支付
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待支付</font>"));
					layout_changeStatus1_activity.setVisibility(View.GONE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
				} else if (state == 4) {// 待评价
					order_state_activity.setText(Html.fromHtml("订单状态：<font color='" + "#F39800'>待评价</font>"));
					layout_changeStatus1_activity.setVisibility(View.VISIBLE);
					layout_changeStatus2_activity.setVisibility(View.GONE);
					tv_changeStatus_activity.setText("去评价");
				}
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
		// Clears the statics only if they still point at this instance's views, so a newer
		// instance that has run initViews keeps its own. Nulling orderNum makes alterStare's match
		// fail, so later pushes never reach the cleared views.
		if (tv_changeStatus_activity == findViewById(R.id.tv_changeStatus_activity)) {
			titlebar_name = null;
			tv_changeStatus_activity = null;
			order_state_activity = null;
			tv_changeStatus_left_activity = null;
			tv_changeStatus_right_activity = null;
			layout_changeStatus1_activity = null;
			layout_changeStatus2_activity = null;
			orderNum = null;
		}
		super.onDestroy();
	}

	/**
	 * An inner, non-static class, so each receiver reloads the activity that registered it; the
	 * broadcast only triggers the reload and its extras are not read.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dataAdapter();
		}
	}
}
