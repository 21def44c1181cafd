/*
 * Collects and submits a worker's availability posting. It shows the current address and searched
 * job, fills in a start time 30 minutes ahead with an end one day later, and lets the user choose
 * a per-day or per-hour unit, add a short note and enter a price. Submitting checks the time and
 * price, posts all fields through HomeRequest.saveFindWork, and on success replaces this screen
 * with the wait screen, passing on the id, number and dvalue the server returned. A new time is
 * picked in SelectDateTimeActivity and comes back through onActivityResult.
 */
package com.brameria.ework.ui.home.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.InputWordDialog;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.callback.InputCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.NumberResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.brameria.ework.ui.select.SelectDateTimeActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 找活确认界面
 */

public class FindWorkCommitActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.titlebar_left) private View titlebar_left;
	@ViewInject(R.id.commit_info) private TextView commit_info;
	@ViewInject(R.id.commit_time) private View commit_time;
	@ViewInject(R.id.commit_edit_time) private TextView commit_edit_time;
	@ViewInject(R.id.commit_content) private View commit_content;
	@ViewInject(R.id.commit_edit_content) private TextView commit_edit_content;
	@ViewInject(R.id.commit_edit_money) private TextView commit_edit_money;
	@ViewInject(R.id.commit_commit) private View commit_commit;
	
	private String brief;
	/**
	 * Start and end of availability as date-time strings; endDate is always recomputed from
	 * startDate so the two stay one day apart.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Starts as an empty string, so a note never entered is sent as "".
	 */
	private String content="";
	private String money;
	@ViewInject(R.id.id_pre_unit_day_text) private TextView id_pre_unit_day_text;
	@ViewInject(R.id.id_pre_unit_hour_text) private TextView id_pre_unit_hour_text;
	private ImageView id_image_unit_day;
	private ImageView id_image_unit_hour;
	private RelativeLayout id_unit_day_layout;
	private RelativeLayout id_unit_hour_layout;
	/**
	 * True means per day and false per hour; it maps to 天 or 时 both in the request and in the
	 * bundle for the wait screen.
	 */
	private boolean unit=true;
	private TextView id_money_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_findwork_commit);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		// These five views are looked up by hand instead of injected, and must be set before
		// initDatas and initEvent use them.
		id_unit_day_layout=(RelativeLayout) findViewById(R.id.id_unit_day_layout);
		id_unit_hour_layout=(RelativeLayout) findViewById(R.id.id_unit_hour_layout);
		id_image_unit_day=(ImageView) findViewById(R.id.id_image_unit_day);
		id_image_unit_hour=(ImageView) findViewById(R.id.id_image_unit_hour);
		id_money_unit=(TextView) findViewById(R.id.id_money_unit);
		// Puts the unit toggle into its per-day state, matching the default unit=true.
		initDatas();
		initEvent();
		brief=getIntent().getStringExtra("brief");
		
		commit_info.setText(Html.fromHtml("我在 <font color='#F39800'>"+App.location.address+"</font> 找 <font color='#F39800'>"+brief+"</font> 的工作"));
		
		// DateUtils offsets the current time by 30 minutes for the start and the start by 1440
		// minutes for the end.
		startDate=DateUtils.getMinuteAfterDate(DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm:ss"), 30);
		endDate=DateUtils.getMinuteAfterDate(startDate, 1440);
		
		// Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd HH:mm"
		// without seconds.
		commit_edit_time.setText(startDate.substring(0,16));
		
		titlebar_left.setOnClickListener(this);
		commit_commit.setOnClickListener(this);
		commit_time.setOnClickListener(this);
		commit_content.setOnClickListener(this);
	}
	
	private void initDatas(){
		id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_down);
		id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
		id_money_unit.setText("元/天");
		// The selected label uses the orange #F39800 seen in the heading text, the other a grey of
		// 150.
		id_pre_unit_day_text.setTextColor(Color.argb(255, 243, 152, 0));
		id_pre_unit_hour_text.setTextColor(Color.argb(255, 150, 150, 150));
	}
	
	private void initEvent(){
		id_unit_day_layout.setOnClickListener(this);
		id_unit_hour_layout.setOnClickListener(this);
	}
	
	private void changeType(View v){
		// Any view other than the day layout switches to per hour.
		if(v.getId() == R.id.id_unit_day_layout){
			Toast.makeText(FindWorkCommitActivity.this, "每人每天", Toast.LENGTH_SHORT).show();
			unit=true;
			id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_down);
			id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
			id_money_unit.setText("元/天");
			id_pre_unit_day_text.setTextColor(Color.argb(255, 243, 152, 0));
			id_pre_unit_hour_text.setTextColor(Color.argb(255, 150, 150, 150));
		}else{
			Toast.makeText(FindWorkCommitActivity.this, "每人每小时", Toast.LENGTH_SHORT).show();
			id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
			id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_down);
			id_money_unit.setText("元/时");
			id_pre_unit_day_text.setTextColor(Color.argb(255, 150, 150, 150));
			id_pre_unit_hour_text.setTextColor(Color.argb(255, 243, 152, 0));
			unit=false;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_time:
			Bundle bundle=new Bundle();
			if(TextUtils.isEmpty(startDate)){
				// The fallback still has the 16-character "yyyy-MM-dd HH:mm" layout the substring
				// offsets below rely on.
				startDate=DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm");
			}
			// Fixed offsets slice year 0–4, month 5–7, day 8–10, hour 11–13 and minute 14–16 to
			// preset the picker.
			bundle.putString("defaultYear", startDate.substring(0, 4));
			bundle.putString("defaultMonth", startDate.substring(5, 7));
			bundle.putString("defaultDay", startDate.substring(8, 10));
			bundle.putString("defaultHour", startDate.substring(11, 13));
			bundle.putString("defaultMinute", startDate.substring(14, 16));
			
			ActivityUtils.startActivityForResult(FindWorkCommitActivity.this, SelectDateTimeActivity.class,0, bundle);
			break;
		case R.id.id_unit_day_layout:
			changeType(v);
			break;
		case R.id.id_unit_hour_layout:
			changeType(v);
			break;
		case R.id.commit_content:
			InputWordDialog editContent=new InputWordDialog(FindWorkCommitActivity.this, new InputCallBack() {
				
				@Override
				public void onFinish(String inputContent) {
					// The dialog's text replaces any earlier note, both in the field and on
					// screen.
					content=inputContent;
					commit_edit_content.setText(content);
				}
			});
			editContent.getEditText().setHint("输入捎句话");
			editContent.getEditText().setSingleLine(true);
			editContent.show();
			break;
		case R.id.commit_commit:
			money=commit_edit_money.getText().toString().trim();
			if(TextUtils.isEmpty(startDate)){
				ToastUtils.showToast("空闲时间不能为空");
				return;
			}
			// Only an empty price or the exact string "0" is rejected; the time check passes in
			// practice because init always sets startDate.
			if(TextUtils.isEmpty(money)|| money.equals("0")){
				ToastUtils.showToast("要价不能为空");
				return;
			}
			
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("userId", App.userInfo.id);
			params.put("lat", App.location.lat);
			params.put("lon", App.location.lon);
			params.put("address", App.location.address);
			params.put("brief", brief);
			params.put("useTime", startDate);
			params.put("useEndTime", endDate);
			params.put("money", money);
			params.put("content", content);
			params.put("unit",unit ? "天" : "时");
			
			HomeRequest.saveFindWork(new LoadingDialog(FindWorkCommitActivity.this), params, new ErrorCallBack() {
				
				@Override
				public void onSuccess(String result) {
					// The id, number and dvalue from the server response are forwarded unchanged
					// to the wait screen.
					NumberResponse response=JsonHelper.jsonToObject(result, NumberResponse.class);
					
					Bundle bundle=new Bundle();
					bundle.putString("id", response.id);
					bundle.putString("number", response.number);
					bundle.putString("dvalue", response.dvalue);
					bundle.putString("address", App.location.address);
					bundle.putString("brief", brief);
					// paytype is always "0" from this screen.
					bundle.putString("paytype", "0");
					bundle.putString("unit", unit ? "天" : "时");
					
					
					// The form is finished on success, so going back does not return to an already
					// submitted posting.
					ActivityUtils.startActivityAndFinish(FindWorkCommitActivity.this, FindCommonWaitActivity.class, bundle);
				}
			});
			break;
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with a "datetime" bundle changes the time; a cancelled picker
		// keeps the previous one.
		if(resultCode!=RESULT_OK) return;
		
		if(data!=null){
			Bundle bundle=data.getBundleExtra("datetime");
			if(bundle!=null){
				// The picker returns date and time separately; joining them with a space rebuilds
				// the "date time" string that the substring offsets expect, and it must be at
				// least 16 characters long.
				startDate=bundle.getString("startDate")+ " " + bundle.getString("startTime");
				endDate=DateUtils.getMinuteAfterDate(startDate, 1440);//一天
				commit_edit_time.setText(startDate.substring(0,16));
			}
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
