/*
 * Edits a work-order subscription: on opening, it loads the user's saved subscription from the
 * server and fills in the date range, time range, type and address labels. The date and time rows
 * and the address row open picker screens for a result, and the type row opens a popup; each
 * answer is written into the shared fields and labels. Saving checks that all four choices are
 * set, then sends them with the coordinates and user id to the server.
 */
package com.brameria.ework.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.LocationInfo;
import com.brameria.ework.bean.validate.Specialty;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.SubRequest;
import com.brameria.ework.net.response.SubResponse;
import com.brameria.ework.popup.SpecialtyPopup;
import com.brameria.ework.popup.callback.SpecialtyCallBack;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.common.MapLocationActivity;
import com.brameria.ework.ui.select.SelectDateStageActivity;
import com.brameria.ework.ui.select.SelectTimeStageActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 工单订阅
 */
public class SubscriptionActivity extends BaseActivity {

	/**
	 * These hold the current choices: init fills them from the server, the pickers overwrite them,
	 * and commitClick checks and sends them.
	 */
	private String startDate, endDate, startTime, endTime, earner;

	/**
	 * Starts as an empty object rather than null, so the address checks can read it before any
	 * pick; the map picker's answer replaces it whole.
	 */
	private LocationInfo location = new LocationInfo();
	/**
	 * Created on the first tap of the type row and reused on later taps.
	 */
	private SpecialtyPopup specialtyPopup;

	@ViewInject(R.id.sub_info_date)
	private TextView sub_info_date;
	@ViewInject(R.id.sub_info_time)
	private TextView sub_info_time;
	@ViewInject(R.id.sub_info_type)
	private TextView sub_info_type;
	@ViewInject(R.id.sub_info_address)
	private TextView sub_info_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine_subscription);
		// Binds the annotated views and click handlers; it must run before init, whose callback
		// writes to these TextViews.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化页面数据
	 */
	private void init() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		SubRequest.selectSubscription(new LoadingDialog(this), params,
				new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						SubResponse response = JsonHelper.jsonToObject(json, SubResponse.class);
						startDate = response.startDate;
						endDate = response.endDate;
						// The server times are cut to their first five characters to keep "HH:mm",
						// so "08:30:00" becomes "08:30". A missing or shorter value is left unset.
						endTime = toHourMinute(response.endTime);
						startTime = toHourMinute(response.startTime);
						earner = response.earner;
						// Coordinates are parsed only when the server sent non-empty text;
						// otherwise the LocationInfo keeps its own defaults.
						if (!TextUtils.isEmpty(response.lat))
							location.lat=Double.valueOf(response.lat);
						if (!TextUtils.isEmpty(response.lon))
							location.lon=Double.valueOf(response.lon);
						location.address=response.address;
						sub_info_date.setText(startDate + " 到 " + endDate);
						sub_info_time.setText(startTime + " 到 " + endTime);
						sub_info_type.setText(earner);
						sub_info_address.setText(location.address);
					}
				});
	}

	/**
	 * Returns "" instead of null, so the TextUtils.isEmpty checks in commitClick and the time
	 * picker treat a missing time as unset.
	 */
	private static String toHourMinute(String time) {
		return time != null && time.length() >= 5 ? time.substring(0, 5) : "";
	}

	@OnClick(R.id.titlebar_leftbtn)
	public void leftClick(View view) {
		finish();
	}

	/**
	 * 订阅
	 */
	@OnClick(R.id.subscription_save)
	public void commitClick(View view) {
		// The checks run in screen order (dates, times, type, address); the first one that fails
		// shows its toast and nothing is sent.
		if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			ToastUtils.showToast("请选择日期段");
			return;
		}
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			ToastUtils.showToast("请选择时间段");
			return;
		}
		if (TextUtils.isEmpty(earner)) {
			ToastUtils.showToast("请选择工种");
			return;
		}
		if (TextUtils.isEmpty(location.address)) {
			ToastUtils.showToast("请选择订阅地址");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("earner", earner);
		params.put("lat", location.lat);
		params.put("lon", location.lon);
		params.put("userId", App.userInfo.id);
		params.put("address", location.address);
		SubRequest.saveSubscription(new LoadingDialog(this), params,
				new FinishCallBack(this));
	}

	/**
	 * 选择日期段
	 */
	@OnClick(R.id.sub_date_rl)
	public void startTimeClick(View view) {
		Bundle mBundle = new Bundle();
		// 默认年月日
		if (TextUtils.isEmpty(startDate))
			startDate = DateUtils.currentDateByFormat("yyyy-MM-dd");
		// Offsets 0–4, 5–7 and 8–10 take the year, month and day from the yyyy-MM-dd form,
		// skipping the dashes at positions 4 and 7.
		mBundle.putString("defaultYear", startDate.substring(0, 4));
		mBundle.putString("defaultMonth", startDate.substring(5, 7));
		mBundle.putString("defaultDay", startDate.substring(8, 10));
		// 默认结束年月日
		if (TextUtils.isEmpty(endDate))
			endDate = DateUtils.currentDateByFormat("yyyy-MM-dd");
		mBundle.putString("defaultEndYear", endDate.substring(0, 4));
		mBundle.putString("defaultEndMonth", endDate.substring(5, 7));
		mBundle.putString("defaultEndDay", endDate.substring(8, 10));
		// All three pickers use request code 0; onActivityResult tells their answers apart by the
		// extras each one returns.
		ActivityUtils.startActivityForResult(this, SelectDateStageActivity.class, 0, mBundle);
	}

	/**
	 * 选择时间段
	 */
	@OnClick(R.id.sub_time_rl)
	public void endTimeClick(View view) {
		Bundle mBundle = new Bundle();
		// 默认时分
		if (TextUtils.isEmpty(startTime))
			startTime = DateUtils.currentDateByFormat("HH:mm");
		// In "HH:mm", offsets 0–2 and 3–5 give the hour and minute, so "08:30" yields "08" and
		// "30".
		mBundle.putString("defaultHour", startTime.substring(0, 2));
		mBundle.putString("defaultMinute", startTime.substring(3, 5));
		// 默认结束时分
		if (TextUtils.isEmpty(endTime))
			endTime = DateUtils.currentDateByFormat("HH:mm");
		mBundle.putString("defaultEndHour", endTime.substring(0, 2));
		mBundle.putString("defaultEndMinute", endTime.substring(3, 5));
		ActivityUtils.startActivityForResult(this, SelectTimeStageActivity.class, 0, mBundle);
	}

	/**
	 * 选择类型
	 */
	@OnClick(R.id.sub_type_rl)
	public void typeClick(View view) {
		if (specialtyPopup == null) {
			specialtyPopup = new SpecialtyPopup(this,
					new SpecialtyCallBack() {

						@Override
						public void onFinish(Specialty specialty) {
							// The chosen specialty's text becomes the subscription type, both in
							// the field that is sent and on the label.
							earner = specialty.speciality;
							sub_info_type.setText(specialty.speciality);
						}
					});
		}
		specialtyPopup.show();
	}

	/**
	 * 选择地址
	 */
	@OnClick(R.id.sub_address_rl)
	public void addressClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSub", true);
		ActivityUtils.startActivityForResult(this, MapLocationActivity.class, 0, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result with no data leaves every choice unchanged.
		if (resultCode == RESULT_OK && data != null) {
			// Only the map picker's answer carries "location"; the date and time pickers keep the
			// place already chosen.
			if (data.hasExtra("location"))
				location = (LocationInfo) data.getSerializableExtra("location");
			// The label is refreshed from the current location on every accepted result, including
			// date and time results.
			if (!TextUtils.isEmpty(location.address))
				sub_info_address.setText(location.address);
			// Only the date picker's answer carries "dateStage", and only the time picker's
			// carries "timeStage".
			Bundle bundle4 = data.getBundleExtra("dateStage");
			if (bundle4 != null) {
				startDate = bundle4.getString("startDate");
				endDate = bundle4.getString("endDate");
				sub_info_date.setText(startDate+" 到 "+endDate);
			}
			Bundle bundle5 = data.getBundleExtra("timeStage");
			if (bundle5 != null) {
				startTime = bundle5.getString("startTime");
				endTime = bundle5.getString("endTime");
				// Only the label is cut to HH:mm; the fields keep the picker's strings as
				// returned, and those are what commitClick sends.
				sub_info_time.setText(startTime.substring(0,5)+" 到 "+endTime.substring(0,5));
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
