/*
 * Screen for repeating a finished hiring order. onCreate fills the fields from the Intent extras
 * and builds two parallel lists, peoples and checks, with one entry per previous worker, all
 * ticked at first. The time picker, unit buttons and pay buttons update fields that showChoice
 * repaints, and the inner PeopleAdapter writes tick changes back into checks. commitClick joins
 * the ticked ids, validates the input, sends everything through HomeRequest.saveFriendEmpoy and,
 * on success, opens FindCommonOrderActivity and closes itself.
 */
package com.brameria.ework.ui.home.people;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.select.SelectDateTimeActivity;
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

/**
 * 已完成的招人订单“再次招人”：把原订单的工种、地点、价格、单位、支付方式和内容带过来，
 * 勾选上次的接单人员，发给这些人（/work/saveFriendEmpoy.do，friendId 以~分隔），然后进入订单页。
 */
public class AgainFindPeopleCommitActivity extends BaseActivity {

	@ViewInject(R.id.id_again_findpeople_commit_info)
	private TextView id_again_findpeople_commit_info;
	@ViewInject(R.id.id_again_findpeople_list)
	private ShowListView id_again_findpeople_list;
	@ViewInject(R.id.id_agail_edit_time)
	private TextView id_agail_edit_time;
	@ViewInject(R.id.id_again_commit_edit_money)
	private EditText id_again_commit_edit_money;
	@ViewInject(R.id.id_again_money_unit_day)
	private TextView id_again_money_unit_day;
	@ViewInject(R.id.id_again_money_unit_hour)
	private TextView id_again_money_unit_hour;
	@ViewInject(R.id.id_again_text_online)
	private TextView id_again_text_online;
	@ViewInject(R.id.id_again_text_unonline)
	private TextView id_again_text_unonline;
	@ViewInject(R.id.id_again_commit_edit_content)
	private EditText id_again_commit_edit_content;

	private String brief;
	private String lat;
	private String lon;
	private String address;
	private String unit;
	private String paytype;
	/**
	 * Start time text; the fixed substring offsets used with it assume a form like yyyy-MM-dd
	 * HH:mm:ss.
	 */
	private String useTime;
	/** 上次的接单人员：id, telephone, hobby, realname */
	private List<String[]> peoples = new ArrayList<String[]>();
	/**
	 * Kept index-aligned with peoples; the two lists are only appended together, in onCreate.
	 */
	private List<Boolean> checks = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_again_findpeople_commit);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		brief = intent.getStringExtra("brief");
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		address = intent.getStringExtra("address");
		unit = intent.getStringExtra("unit");
		// Any payType other than "1", including a missing extra, becomes "0".
		paytype = "1".equals(intent.getStringExtra("payType")) ? "1" : "0";
		// peopleInfo 是以空格分隔的 id_telephone_hobby_realname 记录，可能有前导空格
		for (String item : intent.getStringExtra("peopleInfo").split(" ")) {
			// Empty pieces from leading or doubled spaces are skipped so they create no row.
			if (!TextUtils.isEmpty(item)) {
				// The limit of 4 keeps any further underscores inside the last field:
				// "7_135_a_b_c" gives 7, 135, a and b_c. Each record needs all four parts, because
				// the adapter reads index 1 and index 3.
				peoples.add(item.split("_", 4));
				checks.add(true);
			}
		}
		id_again_findpeople_commit_info.setText(Html.fromHtml("我在 <font color='#F39800'>" + address
				+ "</font> 找 <font color='#F39800'>" + brief + "</font> 的人才"));
		id_again_findpeople_list.setAdapter(new PeopleAdapter());
		id_again_commit_edit_money.setText(intent.getStringExtra("premoney"));
		id_again_commit_edit_content.setText(intent.getStringExtra("content"));
		// The default start time is derived by DateUtils from the current time and 30; the label
		// keeps the first 16 characters, cutting yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm.
		useTime = DateUtils.getMinuteAfterDate(DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm:ss"), 30);
		id_agail_edit_time.setText(useTime.substring(0, 16));
		showChoice();
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.id_again_work_time)
	public void timeClick(View v) {
		Bundle bundle = new Bundle();
		// The offsets split yyyy-MM-dd HH:mm into year 0-4, month 5-7, day 8-10, hour 11-13 and
		// minute 14-16 to preset the picker.
		bundle.putString("defaultYear", useTime.substring(0, 4));
		bundle.putString("defaultMonth", useTime.substring(5, 7));
		bundle.putString("defaultDay", useTime.substring(8, 10));
		bundle.putString("defaultHour", useTime.substring(11, 13));
		bundle.putString("defaultMinute", useTime.substring(14, 16));
		// The result comes back through onActivityResult, which does not check the request code.
		ActivityUtils.startActivityForResult(this, SelectDateTimeActivity.class, 0, bundle);
	}

	@OnClick({ R.id.id_again_money_unit_day, R.id.id_again_money_unit_hour })
	public void unitClick(View v) {
		unit = v.getId() == R.id.id_again_money_unit_day ? "天" : "时";
		showChoice();
	}

	@OnClick({ R.id.id_again_text_online, R.id.id_again_text_unonline })
	public void payTypeClick(View v) {
		paytype = v.getId() == R.id.id_again_text_online ? "1" : "0";
		showChoice();
	}

	@OnClick(R.id.id_again_commit_order)
	public void commitClick(View v) {
		String friendId = "";
		int peoplenum = 0;
		// Builds friendId from the ticked rows: ids 12 and 15 ticked give "12~15" and a peoplenum
		// of 2.
		for (int i = 0; i < peoples.size(); i++) {
			if (checks.get(i)) {
				friendId = friendId + (TextUtils.isEmpty(friendId) ? "" : "~") + peoples.get(i)[0];
				peoplenum++;
			}
		}
		String premoney = id_again_commit_edit_money.getText().toString().trim();
		// The people check runs before the price check, so with nothing ticked only that message
		// shows.
		if (peoplenum == 0) {
			ToastUtils.showToast("请选择接单人员");
			return;
		}
		if (TextUtils.isEmpty(premoney)) {
			ToastUtils.showToast("出价不能为空");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		params.put("lat", lat);
		params.put("lon", lon);
		params.put("address", address);
		params.put("brief", brief);
		params.put("useTime", useTime);
		params.put("premoney", premoney);
		params.put("peoplenum", peoplenum + "");
		params.put("paytype", paytype);
		params.put("content", id_again_commit_edit_content.getText().toString().trim());
		params.put("unit", unit);
		params.put("friendId", friendId);
		HomeRequest.saveFriendEmpoy(new LoadingDialog(this), params, new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				bundle.putString("id", response.id);
				bundle.putString("lat", response.lat);
				bundle.putString("lon", response.lon);
				// The unit chosen on this screen, not the original one, is passed on to the order
				// screen.
				bundle.putString("unit", unit);
				// Finishing here lets the order screen take this screen's place.
				ActivityUtils.startActivityAndFinish(AgainFindPeopleCommitActivity.this, FindCommonOrderActivity.class, bundle);
			}
		});
	}

	/**
	 * Orange marks the current unit and pay type and grey the other; a unit other than 天 or 时
	 * leaves both grey.
	 */
	private void showChoice() {
		id_again_money_unit_day.setTextColor("天".equals(unit) ? 0xFFF39800 : 0xFF969696);
		id_again_money_unit_hour.setTextColor("时".equals(unit) ? 0xFFF39800 : 0xFF969696);
		id_again_text_online.setTextColor("1".equals(paytype) ? 0xFFF39800 : 0xFF969696);
		id_again_text_unonline.setTextColor("0".equals(paytype) ? 0xFFF39800 : 0xFF969696);
	}

	private class PeopleAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return peoples.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.e_ui_again_findpeople, null);
			}
			String[] people = peoples.get(position);
			TextView text = (TextView) convertView.findViewById(R.id.id_again_findpeople_item_text);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.id_again_findpeople_item_check);
			text.setText(people[3] + " (" + people[1] + ")");
			// The state is restored before the listener is replaced; setChecked does not fire an
			// OnClickListener, so binding never writes back into checks.
			check.setChecked(checks.get(position));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final for each bind, so the recycled checkbox writes to the row
					// it currently shows.
					checks.set(position, check.isChecked());
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result keeps the previous time.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getBundleExtra("datetime");
			if (bundle != null) {
				// The new value is startDate and startTime joined by a space; cutting the label to
				// 16 characters assumes at least yyyy-MM-dd HH:mm.
				useTime = bundle.getString("startDate") + " " + bundle.getString("startTime");
				id_agail_edit_time.setText(useTime.substring(0, 16));
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
