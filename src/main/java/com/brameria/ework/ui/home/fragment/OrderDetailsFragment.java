/*
 * Shows one order's details in one of two modes, picked by the "type" argument: "0" for an order
 * that hires workers and "1" for a job the current user has taken. Each onResume and each
 * "MyReceiver_Action" broadcast calls dataAdapter. It requests the order, parses the JSON into
 * PeopleResponse or WorkResponses, fills the views, sets the status line and which action bar is
 * shown, then passes the order number and a phone number to the host activity through Passback.
 * Later taps are routed by the visible button label rather than a stored state code, so the text
 * set while loading decides which request or screen a tap triggers. The status views and the order
 * number are static so the static alterStare can update the screen last bound by initView.
 */
package com.brameria.ework.ui.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.PeopleResponse;
import com.brameria.ework.net.response.WorkResponses;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.common.OrderTeamActivity;
import com.brameria.ework.ui.order.EmpEvaluateActivity;
import com.brameria.ework.ui.order.ObligationActivity;
import com.brameria.ework.ui.order.OrderPayActivity;
import com.brameria.ework.ui.order.PerEmpEvaluateActivity;
import com.brameria.ework.ui.order.PolicyDetailsActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情fragment
 */
@SuppressLint("all")
public class OrderDetailsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tag passed to LogUtils for every log line of this class.
	 */
	public static final String TAG = "OrderDetailsFragment";
	private View view;
	/**
	 * Static so alterStare can reach it without an instance; each initView call rebinds it to the
	 * newest inflated layout, so all instances share one status view.
	 */
	public static TextView order_state;
	private TextView order_number, order_time, order_type, order_info, order_pushtime, order_address,
			order_money, order_premoney, order_paytype;
	private TextView tv_budget;
	private LinearLayout layout_location, id_budget_layout;
	private LinearLayout layout_user1, layout_user2, layout_user3, layout_user4;
	private ImageView iv_user1, iv_user2, iv_user3, iv_user4;
	private TextView tv_user1_1, tv_user1_2, tv_user2_1, tv_user2_2, tv_user3_1, tv_user3_2, tv_user4_1, tv_user4_2;
	private LinearLayout details_policy;
	/**
	 * Static for the same reason as order_state; tv_changeStatus is labelled whenever
	 * layout_changeStatus1 is shown, and the left and right buttons whenever layout_changeStatus2
	 * is shown.
	 */
	public static TextView tv_changeStatus, tv_changeStatus_left, tv_changeStatus_right;
	/**
	 * Each status branch in this class leaves at most one of these two bars visible, and sometimes
	 * neither.
	 */
	public static LinearLayout layout_changeStatus1, layout_changeStatus2;
	/**
	 * Copied from the fragment arguments in onCreateView; type picks the request, the parsing
	 * class and the click behaviour for the life of the fragment.
	 */
	private String type, lon, lat, id, unit;
	private RelativeLayout order_team;
	// 班组
	private LinearLayout layout_all;
	// 遮罩图
	private LinearLayout layout_lucency;
	/**
	 * Request parameters, rebuilt from scratch on every dataAdapter call.
	 */
	private Map<String, String> map;
	/**
	 * Set only in mode "0" and stays null until the first successful load; click handlers that
	 * read it for that mode depend on a load having finished.
	 */
	private PeopleResponse response;
	/**
	 * Mode "1" counterpart of response, likewise null until the first successful load.
	 */
	private WorkResponses response1;

	/**
	 * Static so alterStare can match a pushed order number against the order on screen; refreshed
	 * on each successful load and again by the left and right buttons.
	 */
	private static String orderNum;
	/**
	 * State code sent by the last status-change request started from the single, left or right
	 * button.
	 */
	private String state;
	/**
	 * Allows one automatic reload after a failed request; no code here sets it back to true, so
	 * each instance retries at most once in total.
	 */
	private boolean isRefresh = true;
	private long endTime = 0;
	/**
	 * Host activity, cast in onAttach, which receives the order number and a phone number after
	 * each successful load.
	 */
	private Passback passback;
	/**
	 * Phone of the first entry in userList in mode "0"; keeps its previous value, or null, when a
	 * load returns no workers.
	 */
	private String telephone;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so it only reloads while this
	 * fragment has a view.
	 */
	private MyReceiver receiver;

	private TextView tv_order_class, tv_safeType, tv_safeNum, tv_safeMax, tv_safeTime;

	/**
	 * Handles results from the two evaluation screens by marking the order done locally, without
	 * reloading. Bundle.getInt returns 0 for a missing key, so in the first branch a result bundle
	 * without the "EmpEvaluateActivity" key also counts as completed.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 9001) {
			if (data != null && data.getExtras() != null) {
				int type = data.getExtras().getInt("EmpEvaluateActivity");
				if (type == 0) {
					// 已完成
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>已完成</font>"));
					layout_changeStatus1.setVisibility(View.GONE);
					layout_changeStatus2.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 9002) {
			if (data != null && data.getExtras() != null) {
				int person = data.getExtras().getInt("PerEmpEvaluateActivity");
				// The second evaluation screen signals success with its own SUCESS constant rather
				// than 0.
				if (person == PerEmpEvaluateActivity.SUCESS) {
					// 已完成
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>已完成</font>"));
					layout_changeStatus1.setVisibility(View.GONE);
					layout_changeStatus2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * fragment依附的activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast happens at attach time, so a host that does not implement Passback fails with
		// ClassCastException here rather than after the first load.
		passback = (Passback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.e_ui_orderdetails, container, false);
		// Views are bound before anything else, since onResume calls dataAdapter and dataAdapter
		// writes to them.
		initView(view);

		// Arguments must be present; a missing key yields null, and a null type makes type.equals
		// throw in dataAdapter and onClick.
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		lon = bundle.getString("lon");
		lat = bundle.getString("lat");
		id = bundle.getString("id");
		unit = bundle.getString("unit");

		// 广播接收者对象
		receiver = new MyReceiver();
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter("MyReceiver_Action");
		// 注册广播接受者
		getActivity().registerReceiver(receiver, filter);

		// Nothing is loaded here; the first request comes from onResume, which runs after the view
		// exists.
		return view;
	}

	@Override
	public void onDestroyView() {
		// The null check and reset keep the unregister paired with the single registration, so a
		// second onDestroyView without a new onCreateView does nothing.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Binds every view field and routes clicks from six views to onClick; all the other views only
	 * display data.
	 */
	public void initView(View view) {

		id_budget_layout = (LinearLayout) view.findViewById(R.id.id_budget_layout);

		order_state = (TextView) view.findViewById(R.id.order_state);
		order_number = (TextView) view.findViewById(R.id.order_number);
		order_time = (TextView) view.findViewById(R.id.order_time);
		order_type = (TextView) view.findViewById(R.id.order_type);
		order_info = (TextView) view.findViewById(R.id.order_info);
		order_pushtime = (TextView) view.findViewById(R.id.order_pushtime);
		order_address = (TextView) view.findViewById(R.id.order_address);
		order_premoney = (TextView) view.findViewById(R.id.order_premoney);
		order_money = (TextView) view.findViewById(R.id.order_money);
		order_paytype = (TextView) view.findViewById(R.id.order_paytype);
		layout_location = (LinearLayout) view.findViewById(R.id.layout_location);

		layout_user1 = (LinearLayout) view.findViewById(R.id.layout_user1);
		layout_user2 = (LinearLayout) view.findViewById(R.id.layout_user2);
		layout_user3 = (LinearLayout) view.findViewById(R.id.layout_user3);
		layout_user4 = (LinearLayout) view.findViewById(R.id.layout_user4);

		tv_order_class = (TextView) view.findViewById(R.id.tv_order_class);

		tv_safeType = (TextView) view.findViewById(R.id.tv_safeType);
		tv_safeNum = (TextView) view.findViewById(R.id.tv_safeNum);
		tv_safeMax = (TextView) view.findViewById(R.id.tv_safeMax);
		tv_safeTime = (TextView) view.findViewById(R.id.tv_safeTime);

		iv_user1 = (ImageView) view.findViewById(R.id.iv_user1);
		iv_user2 = (ImageView) view.findViewById(R.id.iv_user2);
		iv_user3 = (ImageView) view.findViewById(R.id.iv_user3);
		iv_user4 = (ImageView) view.findViewById(R.id.iv_user4);

		tv_user1_1 = (TextView) view.findViewById(R.id.tv_user1_1);
		tv_user1_2 = (TextView) view.findViewById(R.id.tv_user1_2);
		tv_user2_1 = (TextView) view.findViewById(R.id.tv_user2_1);
		tv_user2_2 = (TextView) view.findViewById(R.id.tv_user2_2);
		tv_user3_1 = (TextView) view.findViewById(R.id.tv_user3_1);
		tv_user3_2 = (TextView) view.findViewById(R.id.tv_user3_2);
		tv_user4_1 = (TextView) view.findViewById(R.id.tv_user4_1);
		tv_user4_2 = (TextView) view.findViewById(R.id.tv_user4_2);

		tv_budget = (TextView) view.findViewById(R.id.tv_budget);
		details_policy = (LinearLayout) view.findViewById(R.id.details_policy);

		tv_changeStatus = (TextView) view.findViewById(R.id.tv_changeStatus);
		tv_changeStatus_left = (TextView) view.findViewById(R.id.tv_changeStatus_left);
		tv_changeStatus_right = (TextView) view.findViewById(R.id.tv_changeStatus_right);
		layout_changeStatus1 = (LinearLayout) view.findViewById(R.id.layout_changeStatus1);
		layout_changeStatus2 = (LinearLayout) view.findViewById(R.id.layout_changeStatus2);
		order_team = (RelativeLayout) view.findViewById(R.id.order_team);
		layout_all = (LinearLayout) view.findViewById(R.id.layout_all);
		layout_lucency = (LinearLayout) view.findViewById(R.id.layout_lucency);

		order_team.setOnClickListener(this);
		tv_changeStatus.setOnClickListener(this);
		tv_changeStatus_left.setOnClickListener(this);
		tv_changeStatus_right.setOnClickListener(this);
		layout_location.setOnClickListener(this);
		details_policy.setOnClickListener(this);

	}

	/**
	 * 改变状态栏
	 */
	private Handler handler = new Handler() {
		// Maps local codes 0 to 3 to a status line and bar layout, and ignores any other code.
		@Override
		public void handleMessage(Message msg) {
			// These codes do not follow the server codes used in dataAdapter: here 1 means pending
			// payment and 3 means finished, while empState "1" means in service and "5" means
			// finished.
			switch (msg.what) {
			case 0:
				// 正在服务中
				order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>正在服务中</font>"));
				layout_changeStatus1.setVisibility(View.VISIBLE);
				layout_changeStatus2.setVisibility(View.GONE);
				tv_changeStatus.setText("结束服务");
				break;
			case 1:
				// 待支付
				order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待支付</font>"));
				layout_changeStatus1.setVisibility(View.VISIBLE);
				layout_changeStatus2.setVisibility(View.GONE);
				tv_changeStatus.setText("去支付");
				break;
			case 2:
				// 已取消
				order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>订单取消</font>"));
				layout_changeStatus1.setVisibility(View.GONE);
				layout_changeStatus2.setVisibility(View.GONE);
				break;
			case 3:
				// 已完成
				order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>已完成</font>"));
				layout_changeStatus1.setVisibility(View.GONE);
				layout_changeStatus2.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Starts the load request for the current mode; the callbacks fill the views on success and
	 * call refresh on error. Any type other than "0" or "1" sends nothing.
	 */
	public void dataAdapter() {
		// 找人
		if (type.equals("0")) {
			// Mode "0" sends the order id and coordinates; mode "1" below also sends the logged-in
			// user's id.
			map = new HashMap<String, String>();
			map.put("id", id);
			map.put("lon", lon);
			map.put("lat", lat);
			LogUtils.i(TAG, "id:" + id + ",lon:" + lon + ",lat:" + lat);

			// A new LoadingDialog is handed to each request, so every reload creates its own
			// dialog.
			HomeRequest.selectOrderByNewEmployId(new LoadingDialog(getActivity()), map, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					LogUtils.i(TAG, "招工请求成功：" + json);
					response = JsonHelper.jsonToObject(json, PeopleResponse.class);
					// Updating the static orderNum here lets later alterStare calls match this
					// order.
					orderNum = response.orderNum;
					id_budget_layout.setVisibility(View.VISIBLE);
					// An empty userList means no worker has accepted yet; the order text and money
					// fields below are still filled, with money 0 and "(0人)".
					if (response.userList.size() == 0) {
						// 暂无接单员
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>等待接单</font>"));
						layout_changeStatus1.setVisibility(View.GONE);
						layout_changeStatus2.setVisibility(View.GONE);
					} else {
						// empState picks the bar: "0" shows the start/cancel pair, "1", "3" and
						// "4" show the single button with a label, and "2" and "5" hide both. An
						// unlisted value leaves the previous status on screen.
						if (response.empState.equals("0")) {
							// 派单成功
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>派单成功</font>"));
							layout_changeStatus1.setVisibility(View.GONE);
							layout_changeStatus2.setVisibility(View.VISIBLE);
							tv_changeStatus_right.setText("取消订单");
							tv_changeStatus_left.setText("开始服务");
						} else if (response.empState.equals("1")) {
							// 正在服务中
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>正在服务中</font>"));
							layout_changeStatus1.setVisibility(View.VISIBLE);
							layout_changeStatus2.setVisibility(View.GONE);
							tv_changeStatus.setText("结束服务");
						} else if (response.empState.equals("2")) {
							// 取消订单
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>取消订单</font>"));
							layout_changeStatus1.setVisibility(View.GONE);
							layout_changeStatus2.setVisibility(View.GONE);
						} else if (response.empState.equals("3")) {
							// 待支付
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待支付</font>"));
							layout_changeStatus1.setVisibility(View.VISIBLE);
							layout_changeStatus2.setVisibility(View.GONE);
							// In the pending-payment state the label depends on payType, and
							// onClick later keys on that label: "线下支付" posts state "4", while
							// "去支付" opens a payment screen.
							if (response.payType.equals("0")) {
								// 线下支付
								tv_changeStatus.setText("线下支付");
							} else if (response.payType.equals("1")) {
								// 在线支付
								tv_changeStatus.setText("去支付");
							}
						} else if (response.empState.equals("4")) {
							// 待评价
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待评价</font>"));
							layout_changeStatus1.setVisibility(View.VISIBLE);
							layout_changeStatus2.setVisibility(View.GONE);
							tv_changeStatus.setText("去评价");
						} else if (response.empState.equals("5")) {
							// 已完成
							order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>已完成</font>"));
							layout_changeStatus1.setVisibility(View.GONE);
							layout_changeStatus2.setVisibility(View.GONE);
						}
					}
					order_number.setText("订单编号：" + response.orderNum);
					order_time.setText("派单时间：" + response.useTime);
					order_type.setText("招工信息：");
					order_info.setText(Html.fromHtml(
							"我在<font color='#F39800'>" + response.address + "</font>找<font color='#F39800'>"
									+ response.brief + "</font>" + "的人才"));
					order_pushtime.setText(response.createTime);
					order_address.setText(response.address);

					tv_order_class.setText("接单成员：");
					tv_budget.setText("预算费用：");

					// Adds up each worker's integer money field: with two workers at "120" and
					// "80" the total is 200, shown as "200元/" plus the unit and "(2人)". A
					// non-integer string such as "120.5" makes Integer.parseInt throw.
					int money = 0;
					// All four slots are hidden before the loop, so a reload with fewer workers
					// does not leave earlier entries on screen.
					layout_user1.setVisibility(View.GONE);
					layout_user2.setVisibility(View.GONE);
					layout_user3.setVisibility(View.GONE);
					layout_user4.setVisibility(View.GONE);
					// Only the first four workers get a slot, but the money sum and the head count
					// cover the whole list; the phone number comes from the first worker only.
					for (int i = 0; i < response.userList.size(); i++) {

						money += Integer.parseInt(response.userList.get(i).money);

						if (i == 0) {
							layout_user1.setVisibility(View.VISIBLE);
							PicassoUtils.load(getActivity(), response.userList.get(0).photo, iv_user1);
							tv_user1_1.setText(response.userList.get(0).realname);
							tv_user1_2.setText(response.userList.get(0).length + "千米");
							telephone = response.userList.get(0).telephone;
						}

						if (i == 1) {
							layout_user2.setVisibility(View.VISIBLE);
							PicassoUtils.load(getActivity(), response.userList.get(1).photo, iv_user2);
							tv_user2_1.setText(response.userList.get(1).realname);
							tv_user2_2.setText(response.userList.get(1).length + "千米");
						}

						if (i == 2) {
							layout_user3.setVisibility(View.VISIBLE);
							PicassoUtils.load(getActivity(), response.userList.get(2).photo, iv_user3);
							tv_user3_1.setText(response.userList.get(2).realname);
							tv_user3_2.setText(response.userList.get(2).length + "千米");
						}
						if (i == 3) {
							layout_user4.setVisibility(View.VISIBLE);
							PicassoUtils.load(getActivity(), response.userList.get(3).photo, iv_user4);
							tv_user4_1.setText(response.userList.get(3).realname);
							tv_user4_2.setText(response.userList.get(3).length + "千米");
						}
					}
					order_money.setText(String.valueOf(money) + "元/" + response.unit + "  " + "("
							+ response.userList.size() + "人)");

					// The planned budget and head count come straight from the server, next to the
					// summed amount and actual count above.
					order_premoney.setText(response.premoney + "元/" + response.unit + "  " + "(" + response.peoplenum
							+ "人)");

					if (response.payType.equals("0")) {
						order_paytype.setText("线下支付");
					} else if (response.payType.equals("1")) {
						order_paytype.setText("在线支付");
					}

					tv_safeType.setText(response.safeType);
					tv_safeNum.setText(response.safeNum);
					tv_safeMax.setText(response.safeMax);
					tv_safeTime.setText(response.safeTime);
					// Called on every successful load, so the host may receive the same order
					// number several times.
					passback.sendMessge(response.orderNum, telephone);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					// A failed load triggers at most one automatic retry through refresh.
					refresh();
				}

			});
		} else if (type.equals("1")) {
			// 找工
			map = new HashMap<String, String>();
			// The user id comes from App.userInfo, which must be populated before this mode loads.
			map.put("id", id);
			map.put("lon", lon);
			map.put("lat", lat);
			map.put("userId", App.userInfo.id);

			HomeRequest.selectOrderByNewId(new LoadingDialog(getActivity()), map, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					LogUtils.i(TAG, "找工请求成功：" + json);
					response1 = JsonHelper.jsonToObject(json, WorkResponses.class);
					orderNum = response1.orderNum;
					// Mode "1" has no budget section, so it is hidden on each load.
					id_budget_layout.setVisibility(View.GONE);
					LogUtils.i(TAG, "response1:" + response1);
					// perState codes share numbers with empState but differ in buttons: "0" offers
					// only a single cancel, "1" labels the button "服务中", which no click branch
					// handles, and "3" hides both bars.
					if (response1.perState.equals("0")) {
						// 派单成功
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>派单成功</font>"));
						layout_changeStatus1.setVisibility(View.VISIBLE);
						layout_changeStatus2.setVisibility(View.GONE);
						tv_changeStatus.setText("取消订单");
					} else if (response1.perState.equals("1")) {
						// 正在服务中
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>正在服务中</font>"));
						layout_changeStatus1.setVisibility(View.VISIBLE);
						layout_changeStatus2.setVisibility(View.GONE);
						tv_changeStatus.setText("服务中");
					} else if (response1.perState.equals("2")) {
						// 取消订单
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>取消订单</font>"));
						layout_changeStatus1.setVisibility(View.GONE);
						layout_changeStatus2.setVisibility(View.GONE);
					} else if (response1.perState.equals("3")) {
						// 待支付
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待支付</font>"));
						layout_changeStatus1.setVisibility(View.GONE);
						layout_changeStatus2.setVisibility(View.GONE);
					} else if (response1.perState.equals("4")) {
						// 待评价
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待评价</font>"));
						layout_changeStatus1.setVisibility(View.VISIBLE);
						layout_changeStatus2.setVisibility(View.GONE);
						tv_changeStatus.setText("去评价");
					} else if (response1.perState.equals("5")) {
						// 已完成
						order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>已完成</font>"));
						layout_changeStatus1.setVisibility(View.GONE);
						layout_changeStatus2.setVisibility(View.GONE);
					}

					order_number.setText("订单编号：" + response1.orderNum);
					order_time.setText("派单时间：" + response1.findUserTime);
					order_type.setText("找工信息：");
					order_info.setText(Html.fromHtml(
							"我在<font color='#F39800'>" + response1.address + "</font>找<font color='#F39800'>"
									+ response1.brief + "</font>" + "的工作"));
					order_pushtime.setText(response1.findCreateTime);
					// order_info names response1.address, while the address line shows the
					// employer's address.
					order_address.setText(response1.empAddress);
					order_money.setText(response1.money + "元/" + response1.unit);
					if (response1.payType.equals("0")) {
						order_paytype.setText("线下支付");
					} else if (response1.payType.equals("1")) {
						order_paytype.setText("在线支付");
					}

					// In this mode the first slot shows the employer instead of a worker.
					tv_order_class.setText("雇主信息：");
					layout_user1.setVisibility(View.VISIBLE);
					PicassoUtils.load(getActivity(), response1.empBigphoto, iv_user1);
					tv_user1_1.setText(response1.empName);
					tv_user1_2.setText(response1.length + "千米");

					tv_safeType.setText(response1.safeType);
					tv_safeNum.setText(response1.safeNum);
					tv_safeMax.setText(response1.safeMax);
					tv_safeTime.setText(response1.safeTime);
					// The phone passed on is the employer's, not a worker's.
					passback.sendMessge(response1.orderNum, response1.empTelephone);
				}

				@Override
				public void onError(String msg) {
					// Retries through refresh like mode "0", subject to the same one-retry limit.
					refresh();
				}
			});

		}
	}

	// 请求失败时重新加载一次
	public void refresh() {
		// The flag is cleared before calling dataAdapter, so a failing retry calls refresh again
		// and stops here. Example: the first load fails and a retry is sent; the retry fails and
		// nothing more happens; a later failure after any success is not retried either.
		if (isRefresh) {
			isRefresh = false;
			dataAdapter();
		}
	}

	/**
	 * Reloads each time the fragment resumes, for instance after returning from a payment or
	 * evaluation screen, so the status follows the server.
	 */
	@Override
	public void onResume() {
		super.onResume();
		dataAdapter();
	}

	@Override
	public void onClick(View v) {
		// Status buttons are dispatched on their current label text, which dataAdapter, handler
		// and alterStare set.
		switch (v.getId()) {
		case R.id.layout_location:
			// 定位
			Intent intent1 = new Intent(getActivity(), NavigationActivity.class);
			// Navigation uses the coordinates from the fragment arguments, not any location in the
			// loaded response.
			intent1.putExtra("lon", lon);
			intent1.putExtra("lat", lat);
			startActivity(intent1);
			break;
		case R.id.details_policy:
			// 保险详情
			Intent intentPolicy = new Intent(getActivity(), PolicyDetailsActivity.class);
			Bundle bundle = new Bundle();
			// Nothing opens until the response for the current type has loaded; response or
			// response1 is null until then.
			if (response == null && response1 == null) {
				break;
			}
			if ("0".equals(type)) {
				bundle.putString("safeNum", response.safeNum);
				bundle.putString("safeCompany", response.safeCompany);
				bundle.putString("safeType", response.safeType);
				bundle.putString("safeEmploy", response.safeEmploy);
				bundle.putString("safeTime", response.safeTime);
				bundle.putString("safeMax", response.safeMax);

				// Joins worker names with commas: ["A", "B"] gives "A,B", and an empty list gives
				// "".
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < response.userList.size(); i++) {
					if (i == 0) {
						buffer.append(response.userList.get(0).realname);
					} else {
						buffer.append("," + response.userList.get(i).realname);
					}
				}
				bundle.putString("favoree", buffer.toString());
			} else if ("1".equals(type)) {
				bundle.putString("safeNum", response1.safeNum);
				bundle.putString("safeCompany", response1.safeCompany);
				bundle.putString("safeType", response1.safeType);
				bundle.putString("safeEmploy", response1.safeEmploy);
				bundle.putString("safeTime", response1.safeTime);
				bundle.putString("safeMax", response1.safeMax);
				bundle.putString("favoree", response1.personName);
			}
			intentPolicy.putExtras(bundle);
			startActivity(intentPolicy);
			break;
		case R.id.order_team:
			// 班组成员页面
			if (response == null && response1 == null) {
				break;
			}
			// The team screen opens only when the order's own type field is "1"; the hiring side
			// gets isEdit true and isWork false, and the worker side gets the reverse.
			if ("0".equals(type)) {
				// 找人
				if ("1".equals(response.type)) {
					if (response.empState.equals("0")) {
						Bundle bundlePri = new Bundle();
						bundlePri.putString("orderNum", response.orderNum);
						bundlePri.putBoolean("isWork", false);
						bundlePri.putBoolean("isEdit", true);
						ActivityUtils.startActivity(getActivity(), OrderTeamActivity.class, bundlePri);
					} else {
						Bundle bundlePri = new Bundle();
						bundlePri.putString("orderNum", response.orderNum);
						bundlePri.putBoolean("isWork", false);
						bundlePri.putBoolean("isEdit", true);
						ActivityUtils.startActivity(getActivity(), OrderTeamActivity.class, bundlePri);
					}
				} else {
					ToastUtils.showToast("当前订单不是团队接单，无法查看成员信息");
				}
			} else if ("1".equals(type)) {
				if ("1".equals(response1.type)) {
					if (response1.perState.equals("0")) {
						Bundle bundlePri = new Bundle();
						bundlePri.putString("orderNum", response1.orderNum);
						bundlePri.putBoolean("isWork", true);
						bundlePri.putBoolean("isEdit", false);
						ActivityUtils.startActivity(getActivity(), OrderTeamActivity.class, bundlePri);
					} else {
						Bundle bundlePri = new Bundle();
						bundlePri.putString("orderNum", response1.orderNum);
						bundlePri.putBoolean("isWork", true);
						bundlePri.putBoolean("isEdit", false);
						ActivityUtils.startActivity(getActivity(), OrderTeamActivity.class, bundlePri);
					}
				} else {
					ToastUtils.showToast("当前订单不是团队接单，无法查看成员信息");
				}
			}
			break;
		case R.id.tv_changeStatus:
			if (type.equals("0")) {
				// Ending service sends state "3"; the orderNum check stops a request from a tap
				// that comes before any load. The button stays disabled until the request returns,
				// so repeated taps cannot send duplicates.
				if ("结束服务".equals(tv_changeStatus.getText().toString())) {
					// 订单结束服务
					state = "3";
					if (orderNum != null && !"".equals(orderNum) && state != null && !"".equals(state)) {
						tv_changeStatus.setEnabled(false);
						OrderRequest.updateOrderState(new LoadingDialog(getActivity()), orderNum, state,
								new ErrorCallBack() {

									@Override
									public void onSuccess(String json) {
										// The screen is not reloaded here; the status line changes
										// only on the next onResume, broadcast or alterStare call.
										ToastUtils.showToast("订单状态改变。");
										tv_changeStatus.setEnabled(true);
									}

									@Override
									public void onError(String msg) {
										tv_changeStatus.setEnabled(true);
									}
								});
					}

				} else if ("去支付".equals(tv_changeStatus.getText().toString())) {

					// Only online payment is handled; the order's type field routes a single
					// worker to ObligationActivity and a team to OrderPayActivity, which also gets
					// response.group as "userId".
					if (response.payType.equals("1")) {
						if (response.userList != null && response.userList.size() != 0) {
							if ("0".equals(response.type)) {
								// 单人去支付
								Intent intent = new Intent(getActivity(), ObligationActivity.class);
								intent.putExtra("orderNum", response.orderNum);
								startActivity(intent);
							} else if ("1".equals(response.type)) {
								// 多人团队去支付
								Intent intent = new Intent(getActivity(), OrderPayActivity.class);
								intent.putExtra("orderNum", response.orderNum);
								intent.putExtra("userId", response.group);
								startActivity(intent);
							}
						} else {
							ToastUtils.showToast("暂无接单员");
						}
					}
				} else if ("线下支付".equals(tv_changeStatus.getText().toString())) {

					// This local variable shadows the state field, so the field keeps its previous
					// value; state "4" is posted and the evaluation screen opens only once the
					// request succeeds.
					String state = "4";
					tv_changeStatus.setEnabled(false);
					OrderRequest.updateOrderState(new LoadingDialog(getActivity()), orderNum, state,
							new SimpleCallBack() {

								@Override
								public void onSuccess(String json) {
									tv_changeStatus.setEnabled(true);

									Intent intent = new Intent(getActivity(), EmpEvaluateActivity.class);
									intent.putExtra("orderNum", response.orderNum);
									startActivity(intent);

								}

								@Override
								public void onError(String msg) {
									tv_changeStatus.setEnabled(true);
								}
							});
				} else if (tv_changeStatus.getText().toString().equals("去评价")) {

					// The host activity is finished right after evaluation starts, so returning
					// from it does not land on this screen.
					Intent intent = new Intent(getActivity(), EmpEvaluateActivity.class);
					intent.putExtra("orderNum", response.orderNum);
					startActivity(intent);
					getActivity().finish();

				}
			} else if ("1".equals(type)) {
				// Mode "1" cancels through updateWorkerState, which also sends the current user's
				// id along with state "2".
				if (tv_changeStatus.getText().toString().equals("取消订单")) {
					// 订单取消
					state = "2";
					if (orderNum != null && !"".equals(orderNum) && state != null && !"".equals(state)) {
						tv_changeStatus.setEnabled(false);
						OrderRequest.updateWorkerState(new LoadingDialog(getActivity()), orderNum, App.userInfo.id,
								state, new ErrorCallBack() {

									@Override
									public void onSuccess(String json) {
										ToastUtils.showToast("订单状态改变。");

										tv_changeStatus.setEnabled(true);
									}

									@Override
									public void onError(String msg) {

										tv_changeStatus.setEnabled(true);
									}
								});
					}

				} else if (tv_changeStatus.getText().toString().equals("去评价")) {
					// The worker rates the employer, so the employer id is passed as the one being
					// evaluated.
					Intent intent = new Intent(getActivity(), PerEmpEvaluateActivity.class);
					intent.putExtra("orderNum", response1.orderNum);
					intent.putExtra("evaluateId", response1.empId);
					startActivity(intent);

				}
			}
			break;
		case R.id.tv_changeStatus_left:
			if (type.equals("0")) {
				// Overwrites the static orderNum from the loaded response before the label check.
				orderNum = response.orderNum;
				if (tv_changeStatus_left.getText().toString().equals("开始服务")) {
					// 开始服务
					state = "1";
					// Starting service needs at least one accepted worker; otherwise only a toast
					// is shown.
					if (response.userList != null && response.userList.size() != 0) {
						if (orderNum != null && !"".equals(orderNum)) {
							tv_changeStatus_left.setEnabled(false);
							// No loading dialog is given to this request (null), so the only
							// feedback while it runs is the disabled button and its changed ARGB
							// background; either result sets another colour and enables it again.
							tv_changeStatus_left.setBackgroundColor(0xff888888);
							OrderRequest.updateOrderState(null, orderNum, state, new ErrorCallBack() {

								@Override
								public void onSuccess(String json) {
									ToastUtils.showToast("订单状态改变。");

									tv_changeStatus_left.setEnabled(true);
									tv_changeStatus_left.setBackgroundColor(0xff0000FF);
								}

								@Override
								public void onError(String msg) {
									ToastUtils.showToast(msg);

									tv_changeStatus_left.setEnabled(true);
									tv_changeStatus_left.setBackgroundColor(0xff0000FF);
								}
							});
						}
					} else {
						ToastUtils.showToast("暂无接单员，无法开始服务");
					}

				}
			}
			break;
		case R.id.tv_changeStatus_right:
			if (type.equals("0")) {
				orderNum = response.orderNum;
				if (tv_changeStatus_right.getText().toString().equals("取消订单")) {
					// 订单取消
					state = "2";
					// The right button cancels a hiring-mode order with state "2" through
					// updateOrderState, showing the server message on failure.
					if (orderNum != null && !"".equals(orderNum) && state != null && !"".equals(state)) {
						tv_changeStatus_right.setEnabled(false);
						OrderRequest.updateOrderState(new LoadingDialog(getActivity()), orderNum, state,
								new ErrorCallBack() {

									@Override
									public void onSuccess(String json) {
										ToastUtils.showToast("订单状态改变。");
										tv_changeStatus_right.setEnabled(true);
									}

									@Override
									public void onError(String msg) {
										ToastUtils.showToast(msg);
										tv_changeStatus_right.setEnabled(true);
									}
								});
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Bound through the xUtils OnClick annotation by raw resource id, not through onClick above;
	 * for mode "1" it opens PolicyDetailsActivity with the static orderNum and a fixed "money"
	 * value of "100".
	 */
	@OnClick(2131231286)
	public void teamClick(View view) {

		if (type.equals("1")) {
			Bundle bundlePri = new Bundle();
			bundlePri.putString("orderNum", orderNum);
			bundlePri.putString("money", "100");
			ActivityUtils.startActivity(getActivity(), PolicyDetailsActivity.class, bundlePri);
		} else {
			ToastUtils.showToast("非团队订单");
		}
	}

	/**
	 * Updates the status line for a pushed state change, but only when pushOrder equals the order
	 * last loaded; a null pushOrder throws, and a null orderNum never matches. In mode "0" codes
	 * 1, 2 and 4 are handled, in mode "1" codes 1 to 4, and any other code does nothing.
	 */
	public static void alterStare(String type, int i, String pushOrder) {
		if (pushOrder.equals(orderNum)) {
			if ("0".equals(type)) {
				if (i == 1) {
					// 正在服务中
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>正在服务中</font>"));
					layout_changeStatus1.setVisibility(View.VISIBLE);
					layout_changeStatus2.setVisibility(View.GONE);
					tv_changeStatus.setText("结束服务");
				} else if (i == 2) {
					// 取消订单
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>取消订单</font>"));
					layout_changeStatus1.setVisibility(View.GONE);
					layout_changeStatus2.setVisibility(View.GONE);
				} else if (i == 4) {
					// 待评价
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待评价</font>"));
					layout_changeStatus1.setVisibility(View.VISIBLE);
					layout_changeStatus2.setVisibility(View.GONE);
					tv_changeStatus.setText("去评价");

				}
			} else if ("1".equals(type)) {
				if (i == 1) {
					// 服务中
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>正在服务中</font>"));
					layout_changeStatus1.setVisibility(View.VISIBLE);
					layout_changeStatus2.setVisibility(View.GONE);
					tv_changeStatus.setText("服务中");
				} else if (i == 2) {
					// 取消订单
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>取消订单</font>"));
					layout_changeStatus1.setVisibility(View.GONE);
					layout_changeStatus2.setVisibility(View.GONE);
				} else if (i == 3) {
					// 待支付
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待支付</font>"));
					layout_changeStatus1.setVisibility(View.GONE);
					layout_changeStatus2.setVisibility(View.GONE);
				} else if (i == 4) {
					// 待评价
					order_state.setText(Html.fromHtml("订单状态：<font color='#F39800'>待评价</font>"));
					layout_changeStatus1.setVisibility(View.VISIBLE);
					layout_changeStatus2.setVisibility(View.GONE);
					tv_changeStatus.setText("去评价");
				}
			}
		}
	}

	/**
	 * 收到广播后重新加载订单数据
	 */
	class MyReceiver extends BroadcastReceiver {
		/**
		 * Each broadcast sends a fresh request; isRefresh is not reset, so failures of these
		 * reloads are retried only while the single retry is still unused.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			dataAdapter();
		}
	}

	/**
	 * 发送订单数据
	 */
	public interface Passback {
		/**
		 * The host activity must implement this; it receives the order number with the first
		 * worker's phone in mode "0", or with the employer's phone in mode "1".
		 */
		public void sendMessge(String orderNum, String telephone);
	}
}
