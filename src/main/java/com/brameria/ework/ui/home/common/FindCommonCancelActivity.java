/*
 * Shows the user's own bid with a countdown, lists the competing bids fetched from the server, and
 * lets the user cancel the bid or restart the search. App.isWork picks the side for every request:
 * employ ids and endpoints when true, finding ids and endpoints otherwise. Each successful or
 * failed fetch restarts a one-second tick chain on the handler that counts time down and closes
 * the page at zero. Push results arrive through the Observer hook and can move on to
 * FindCommonOrderActivity. onDestroy nulls the handler, and network callbacks check for that
 * before touching the screen.
 */
package com.brameria.ework.ui.home.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.PriceInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.PriceResponse;
import com.brameria.ework.net.response.PushResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.ShowListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FindCommonCancelActivity extends BaseActivity implements
		Observer {
	/**
	 * These views are filled by ViewUtils.inject in onCreate, so init must run after injection or
	 * these fields are still null.
	 */
	@ViewInject(R.id.price_time)
	private TextView price_time;
	@ViewInject(R.id.price_money)
	private TextView price_money;
	@ViewInject(R.id.price_count)
	private TextView price_count;
	@ViewInject(R.id.price_slist)
	private ShowListView price_slist;
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	private PriceAdapter priceAdapter;
	/**
	 * The adapter reads this field on every call, so replacing it in handlerData is enough for the
	 * list to show the new bids.
	 */
	private List<PriceInfo> list;
	/**
	 * Remaining seconds before the page closes itself; it starts from the "dvalue" extra and the
	 * handler lowers it by one per tick.
	 */
	private long time;
	private String id;
	private String money;
	private String unit = "";
	private String workemployId;
	private String workfindingId;
	/**
	 * The what code for countdown ticks; it is removed before each restart so only one chain is
	 * queued.
	 */
	private static final int TIME = 1;
	/**
	 * Time in milliseconds of the last accepted reset click; starting at 0 lets the first click
	 * through.
	 */
	private long endTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findcommon_cancel);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		id = getIntent().getStringExtra("id");
		money = getIntent().getStringExtra("money");
		workfindingId = getIntent().getStringExtra("workfindingId");
		workemployId = getIntent().getStringExtra("workemployId");
		// The "dvalue" extra must parse as a long, or Long.valueOf throws and the screen fails to
		// open.
		time = Long.valueOf(getIntent().getStringExtra("dvalue"));
		unit = getIntent().getStringExtra("unit");
		price_money.setText(Html.fromHtml("我出价 <font color='#F39A06'>" + money
				+ "元/" + unit + "</font>"));
		list = new ArrayList<PriceInfo>();
		priceAdapter = new PriceAdapter();
		price_slist.setAdapter(priceAdapter);
		refreshDatas();
		// Registers for push results; onDestroy removes the registration again.
		App.listener.addObserver(this);
	}

	@Override
	protected void onRestart() {
		// Coming back to the page fetches again, which also restarts the countdown.
		refreshDatas();
		super.onRestart();
	}

	public void refreshDatas() {
		Map<String, Object> params = new HashMap<String, Object>();
		if (App.isWork) {
			titlebar_name.setText("竞价接单");
			params.put("workemployId", workemployId);
			HomeRequest.selectPriceByEmpId(new LoadingDialog(this), params,
					new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							handlerData(json);
						}

						@Override
						public void onError(String msg) {
							// After onDestroy the handler is null, so a late reply is dropped;
							// otherwise the countdown restarts even though the fetch failed.
							if (handler == null) return;
							ToastUtils.showToast(msg);
							handler.removeMessages(TIME);
							handler.sendEmptyMessage(TIME);
						}
					});
		} else {
			titlebar_name.setText("竞价招人");
			params.put("workfindingId", workfindingId);
			HomeRequest.selectEmployPriceList(new LoadingDialog(this), params,
					new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							handlerData(json);
						}

						@Override
						public void onError(String msg) {
							if (handler == null) return;
							handler.removeMessages(TIME);
							handler.sendEmptyMessage(TIME);
							ToastUtils.showToast(msg);
						}
					});
		}
	}

	private void handlerData(String json) {
		if (handler == null) return; // the screen is gone
		PriceResponse response = JsonHelper.jsonToObject(json,
				PriceResponse.class);
		// A null or empty list keeps the previous bids and count text, but the adapter is still
		// notified and the countdown still restarts.
		if (response.list != null && response.list.size() > 0) {
			list = response.list;
			if (App.isWork) {
				price_count.setText(Html.fromHtml("已有 <font color='#3179F2'>"
						+ list.size() + "</font> 人竞价接单"));
			} else {
				price_count.setText(Html.fromHtml("已有 <font color='#3179F2'>"
						+ list.size() + "</font> 人竞价招人"));
			}
		}
		priceAdapter.notifyDataSetChanged();
		// Restart the countdown so only one tick chain is running
		handler.removeMessages(TIME);
		handler.sendEmptyMessage(TIME);
	}

	// Counts down once per second and closes the page on timeout
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case TIME:
				// The first tick runs at once, so each refresh uses up a second; with time at 3
				// the screen shows 2, then 1 a second later, then 0 and closes.
				time = time - 1;
				price_time.setText(DateUtils.formatSecond(time));
				Log.i("devtag",
						DateUtils.formatSecond(time) + "____________________");
				// At zero or below, no further message is queued, so the chain ends together with
				// the page.
				if (time <= 0) {
					ToastUtils.showToast("等待超时，自动取消订单！");
					finish();
				} else {
					handler.sendEmptyMessageDelayed(TIME, 1000);
				}
				break;
			}
		}
	};

	@OnClick(R.id.titlebar_back)
	public void leftClick(View view) {
		finish();
	}

	// 重新挑选
	@OnClick(R.id.titlebar_right)
	public void rightClick(View view) {
		long currentTime = System.currentTimeMillis();
		// Throttles resets to one per three seconds: after an accepted click at t, a click at
		// t+2000 ms gets the warning and one at t+3001 ms goes through; exactly 3000 ms is still
		// rejected.
		if (currentTime - endTime > 3 * 1000) {
			endTime = currentTime;
			Map<String, Object> params = new HashMap<String, Object>();
			// Needs App.location and App.userInfo to be set before the click.
			params.put("lat", App.location.lat);
			params.put("lon", App.location.lon);
			params.put("userId", App.userInfo.id);
			if (App.isWork) {
				params.put("workemployId", workemployId);
				HomeRequest.selectEmployOrderReset(new LoadingDialog(this),
						params, new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								PushResponse response = JsonHelper.jsonToObject(
										json, PushResponse.class);
								// "success" replaces this page with the order page using type "1"
								// for the work side; "cancel" shows the message and closes; any
								// other status leaves the page open.
								if (response.status.equals("success")) {
									Bundle bundle = new Bundle();
									// Type "1" marks the work side and "0" the finding side, the
									// same pairing used by the push handler below.
									bundle.putString("type", "1");
									bundle.putString("id", response.id);
									bundle.putString("lat", response.lat);
									bundle.putString("lon", response.lon);
									ActivityUtils
											.startActivityAndFinish(
													FindCommonCancelActivity.this,
													FindCommonOrderActivity.class,
													bundle);
								} else if (response.status.equals("cancel")) {
									ToastUtils.showToast(response.msg);
									finish();
								}
							}
						});
			} else {
				params.put("workfindingId", workfindingId);
				HomeRequest.selectFindOrderReset(new LoadingDialog(this),
						params, new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								PushResponse response = JsonHelper.jsonToObject(
										json, PushResponse.class);
								if (response.status.equals("success")) {
									Bundle bundle = new Bundle();
									bundle.putString("type", "0");
									bundle.putString("id", response.id);
									bundle.putString("lat", response.lat);
									bundle.putString("lon", response.lon);
									ActivityUtils
											.startActivityAndFinish(
													FindCommonCancelActivity.this,
													FindCommonOrderActivity.class,
													bundle);
								} else if (response.status.equals("cancel")
										|| response.status.equals("fail")) {
									ToastUtils.showToast(response.msg);
									finish();
								}
							}
						});
			}
		} else {
			ToastUtils.showToast("请不要频繁刷新！");
		}
	}

	// 取消竞价
	@OnClick(R.id.findcommon_price_cancel)
	public void cancelClick(View view) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends state "1" for this bid id; the request goes to the employ or the finding endpoint
		// depending on App.isWork.
		params.put("state", "1");
		params.put("id", id);
		params.put("userId", App.userInfo.id);
		if (App.isWork) {
			HomeRequest.updateEmployPriceById(new LoadingDialog(this), params,
					new FinishCallBack(this));
		} else {
			HomeRequest.updateFindingPriceById(new LoadingDialog(this), params,
					new FinishCallBack(this));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data is cast to PushResponse, and only the four pushcodes below act; any other code or
		// null data is ignored.
		if (data != null) {
			PushResponse response = (PushResponse) data;
			// The two success codes open the order page and finish this one, "people" with type
			// "0" and "work" with type "1"; the two fail codes just close.
			if (response.pushcode.equals("success_people")) {
				ToastUtils.showToast("恭喜，成功招到该员工了！");
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				bundle.putString("id", response.id);
				bundle.putString("lat", response.lat);
				bundle.putString("lon", response.lon);
				ActivityUtils.startActivityAndFinish(this,
						FindCommonOrderActivity.class, bundle);
			} else if (response.pushcode.equals("fail_people")) {
				ToastUtils.showToast("抱歉，该员工没有选择您！");
				finish();
			} else if (response.pushcode.equals("success_work")) {
				ToastUtils.showToast("恭喜您，成功应聘该公司了！");
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				bundle.putString("id", response.id);
				bundle.putString("lat", response.lat);
				bundle.putString("lon", response.lon);
				ActivityUtils.startActivityAndFinish(this,
						FindCommonOrderActivity.class, bundle);
			} else if (response.pushcode.equals("fail_work")) {
				ToastUtils.showToast("抱歉，该公司没有选择您！");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed first, then the handler is nulled so queued network callbacks
		// see null and return.
		handler.removeMessages(TIME);
		handler = null;
		App.listener.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Renders one row per entry of the outer list, showing name, offered price with unit, and
	 * update time.
	 */
	private class PriceAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; the holder keeps its
			// three text views in the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_findcommon_price, null);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_price = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.item_date = (TextView) convertView
						.findViewById(R.id.item_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PriceInfo priceInfo = list.get(position);
			holder.item_name.setText(priceInfo.realname);
			holder.item_price.setText(Html.fromHtml("出价：<font color='#F5AC34'>"
					+ priceInfo.money + "元/" + priceInfo.unit + "</font>"));
			holder.item_date.setText(priceInfo.updateTime);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name, item_price, item_date;
		}
	}

	@Override
	public void addActivity() {
		// Hands this activity to the App instance.
		App.getInstance().addActivity(this);
	}
}
