/*
 * Shows the bids already placed on one job and lets the user submit their own. The mode flag
 * App.isWork picks three things: the title, which id from the launching intent is sent, and which
 * pair of HomeRequest calls lists and saves bids. Loading the bid list starts a countdown driven
 * by the handler, whether the load succeeds or fails, and the countdown closes the screen at zero.
 * A successful bid opens FindCommonCancelActivity with the returned id and dvalue and finishes
 * this screen. onDestroy stops the countdown and nulls the handler, so callbacks that arrive later
 * do nothing.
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
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.PriceInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.PriceResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.ShowListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindCommonPriceActivity extends BaseActivity {

	@ViewInject(R.id.price_slist)
	private ShowListView price_slist;
	@ViewInject(R.id.price_time)
	private TextView price_time;
	@ViewInject(R.id.price_count)
	private TextView price_count;
	@ViewInject(R.id.price_number)
	private EditText price_number;
	@ViewInject(R.id.id_give_price_unit)
	private TextView id_give_price_unit;
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	/**
	 * Bids shown by PriceAdapter. handlerData replaces this reference with the server list, and
	 * the adapter reads the field on every call, so it sees the new list.
	 */
	private List<PriceInfo> list;
	private PriceAdapter priceAdapter;
	/**
	 * Seconds left. It starts at 60 and each TIME message subtracts one before the text is drawn,
	 * so the first value the user sees is 59.
	 */
	private long time = 60;
	private static final int TIME = 1;
	/**
	 * Countdown that reschedules itself. Each TIME message updates the label and posts the next
	 * message one second later. Starting from 60, the first tick shows 59 at once, and the screen
	 * closes about 59 seconds after that.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == TIME) {
				time--;
				if (App.isWork) {
					price_time.setText(Html.fromHtml("您还有 <font color='#F39A06'>"
							+ time + "</font> 秒抢单时间"));
				} else {
					price_time.setText(Html.fromHtml("您还有 <font color='#F39A06'>"
							+ time + "</font> 秒考虑时间"));
				}
				// At zero no further message is posted, so the chain ends with finish().
				if (time == 0) {
					ToastUtils.showToast("等待超时，自动关闭！");
					finish();
				} else {
					handler.sendEmptyMessageDelayed(TIME, 1000);
				}
			}
		}
	};
	/**
	 * These four values are read from the launching intent in init and sent again with the bid.
	 * Only one of the two ids is used, depending on App.isWork.
	 */
	private String workemployId;
	private String workfindingId;
	private String brief;
	private String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findcommon_price);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Binds the adapter to an empty list so the screen renders before data arrives, then requests
	 * the bid list for the current mode.
	 */
	private void init() {
		Intent intent = getIntent();
		unit = intent.getStringExtra("unit");
		id_give_price_unit.setText("元/" + unit);
		brief = intent.getStringExtra("brief");
		workfindingId = intent.getStringExtra("workfindingId");
		workemployId = intent.getStringExtra("workemployId");
		list = new ArrayList<PriceInfo>();
		priceAdapter = new PriceAdapter();
		price_slist.setAdapter(priceAdapter);
		Map<String, Object> map = new HashMap<String, Object>();
		if (App.isWork) {
			titlebar_name.setText("竞价接单");
			map.put("workemployId", workemployId);
			// Work mode lists bids by workemployId. The other branch uses workfindingId with a
			// different request.
			HomeRequest.selectPriceByEmpId(new LoadingDialog(this), map,
					new SimpleCallBack() {
						@Override
						public void onSuccess(String json) {
							LogUtils.i(json);
							handlerData(json);
						}

						@Override
						public void onError(String msg) {
							// A failed load still starts the countdown, so the user gets the same
							// time window with an empty list. The null check skips this once
							// onDestroy has run.
							if (handler == null) return;
							handler.sendEmptyMessage(TIME);
						}
					});
		} else {
			titlebar_name.setText("竞价招人");
			map.put("workfindingId", workfindingId);
			HomeRequest.selectEmployPriceList(new LoadingDialog(this), map,
					new SimpleCallBack() {
						@Override
						public void onSuccess(String json) {
							handlerData(json);
						}

						@Override
						public void onError(String msg) {
							if (handler == null) return;
							handler.sendEmptyMessage(TIME);
						}
					});
		}
	}

	private void handlerData(String json) {
		if (handler == null) return; // the screen is gone
		PriceResponse priceResponse = JsonHelper.jsonToObject(json,
				PriceResponse.class);
		// An empty or missing list leaves the previous list, which starts empty, and the count
		// text unchanged.
		if (priceResponse.list != null && priceResponse.list.size() > 0) {
			list = priceResponse.list;
			if (App.isWork) {
				price_count.setText(Html.fromHtml("已有 <font color='#3179F2'>"
						+ list.size() + "</font> 人竞价接单"));
			} else {
				price_count.setText(Html.fromHtml("已有 <font color='#3179F2'>"
						+ list.size() + "</font> 人竞价招人"));
			}
		}
		// The adapter is refreshed even when nothing changed, and only after the data is shown
		// does the countdown start.
		priceAdapter.notifyDataSetChanged();
		handler.sendEmptyMessage(TIME);
	}

	@OnClick(R.id.titlebar_leftbtn)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.btn_commit)
	public void commitClick(View view) {
		// Declared final so the success callbacks can put the exact text entered into the next
		// screen's bundle.
		final String money = price_number.getText().toString().trim();
		// 判断价格是否有效
		if (TextUtils.isEmpty(money)) {
			ToastUtils.showToast("请输入您的出价");
		} else {
			// Only an empty entry and an amount equal to zero are rejected here.
			if (isZero(money)) {
				ToastUtils.showToast("请输入有效的价格");
			} else {
				// Request body shared by both modes: the user id, the price as typed, the current
				// location, and the brief and unit received from the intent. Each mode then adds
				// its own id.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", App.userInfo.id);
				map.put("money", money);
				map.put("lat", App.location.lat);
				map.put("lon", App.location.lon);
				map.put("brief", brief);
				map.put("unit", unit);
				if (App.isWork) {
					map.put("workemployId", workemployId);
					HomeRequest.saveEmployPrice(new LoadingDialog(this), map,
							new ErrorCallBack() {
								@Override
								public void onSuccess(String json) {
									// The response's id and dvalue go to FindCommonCancelActivity
									// along with the price and unit. This screen is finished, so
									// pressing back does not return to it.
									PriceResponse priceResponse = JsonHelper
											.jsonToObject(json,
													PriceResponse.class);
									Bundle bundle = new Bundle();
									bundle.putString("id", priceResponse.id);
									bundle.putString("money", money);
									bundle.putString("workemployId",
											workemployId);
									bundle.putString("dvalue",
											priceResponse.dvalue);
									bundle.putString("unit", unit);
									ActivityUtils
											.startActivityAndFinish(
													FindCommonPriceActivity.this,
													FindCommonCancelActivity.class,
													bundle);
								}
							});
				} else {
					map.put("workfindingId", workfindingId);
					HomeRequest.saveFindingPrice(new LoadingDialog(this), map,
							new ErrorCallBack() {

								@Override
								public void onSuccess(String json) {
									PriceResponse priceResponse = JsonHelper
											.jsonToObject(json,
													PriceResponse.class);
									Bundle bundle = new Bundle();
									bundle.putString("id", priceResponse.id);
									bundle.putString("money", money);
									bundle.putString("workfindingId",
											workfindingId);
									bundle.putString("dvalue",
											priceResponse.dvalue);
									bundle.putString("unit", unit);
									ActivityUtils
											.startActivityAndFinish(
													FindCommonPriceActivity.this,
													FindCommonCancelActivity.class,
													bundle);
								}
							});
				}
			}
		}
	}

	/**
	 * Compares numerically, so "0", "0.00" and "-0" all count as zero. Text that BigDecimal cannot
	 * parse yields false.
	 */
	private static boolean isZero(String money) {
		try {
			return new BigDecimal(money).signum() == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Renders one row per bid from the outer list field. Inflated rows are reused through the
	 * ViewHolder stored in each view's tag.
	 */
	private class PriceAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
			// Price and unit come from each bid's own fields, not from the unit this screen
			// received.
			holder.item_price.setText(Html.fromHtml("出价："
					+ "<font color='#F5AC34'>" + priceInfo.money + "元/"
					+ priceInfo.unit + "</font>"));
			holder.item_date.setText(priceInfo.updateTime);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
			TextView item_price;
			TextView item_date;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the countdown from calling finish or touching views after
		// destruction. The null handler is what the callbacks and handlerData test in order to
		// ignore late responses.
		handler.removeMessages(TIME);
		handler = null;
		super.onDestroy();
	}
	
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
