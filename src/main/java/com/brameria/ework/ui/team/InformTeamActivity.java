/*
 * Lets the user report a team by choosing one of five reasons, optionally adding text, and sending
 * a complaint for the groupnum passed in. The five icons act as a single choice, and the chosen
 * digit is kept in type. The supplement row opens ReplenishActivity, and its reply fills replenish
 * and tv_replenish. Send calls createComplain with the user id, groupnum, type and replenish.
 * Success shows a toast and closes the screen; failure shows a toast and keeps the form. A
 * "finish_action" broadcast for the same groupnum also closes the screen.
 */
package com.brameria.ework.ui.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.InformAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 举报团队
 * 
 */
public class InformTeamActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "InformTeamActivity";
	private TextView tv_send;
	private TextView tv_replenish;
	private LinearLayout layout_supplement;
	private String replenish;
	private ListView lv_informTeam;
	private InformAdapter adapter;
	private String groupnum;
	private List<TeamBean> list;
	/**
	 * Null before any tap and "" after a selected reason is tapped off. Both values are sent
	 * unchanged.
	 */
	public String type;// 举报类型
	private ImageView iv_inform1, iv_inform2, iv_inform3, iv_inform4, iv_inform5;
	private GroupReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_informteam);
		ViewUtils.inject(this);
		initViews();
		// Read after initViews, and the serializable extra is cast to String.
		groupnum = (String) getIntent().getSerializableExtra("groupnum");
		adapter = new InformAdapter(this);

		receiver = new GroupReceiver();
		IntentFilter intentFilter = new IntentFilter("finish_action");
		registerReceiver(receiver, intentFilter);
	}

	@OnClick(R.id.titlebar_back)
	public void backClick(View view) {
		finish();
	}

	public void initViews() {
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_replenish = (TextView) findViewById(R.id.tv_replenish);
		layout_supplement = (LinearLayout) findViewById(R.id.layout_supplement);
		tv_send.setOnClickListener(this);
		layout_supplement.setOnClickListener(this);

		iv_inform1 = (ImageView) findViewById(R.id.iv_inform1);
		iv_inform2 = (ImageView) findViewById(R.id.iv_inform2);
		iv_inform3 = (ImageView) findViewById(R.id.iv_inform3);
		iv_inform4 = (ImageView) findViewById(R.id.iv_inform4);
		iv_inform5 = (ImageView) findViewById(R.id.iv_inform5);

		iv_inform1.setOnClickListener(this);
		iv_inform2.setOnClickListener(this);
		iv_inform3.setOnClickListener(this);
		iv_inform4.setOnClickListener(this);
		iv_inform5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.iv_inform1:
			// Drawables loaded from the same resource normally share one ConstantState, so
			// equality means icon 1 currently shows e_ui_select. Tapping a selected icon clears it
			// and sets type to "". Tapping an unselected icon selects it, clears the other four
			// and sets type to its number. Tapping 2 then 4 leaves only icon 4 selected with type
			// "4", and tapping 2 twice gives "". The other four cases repeat this with their own
			// icon.
			if (iv_inform1.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.e_ui_select)
					.getConstantState()) {
				iv_inform1.setImageResource(R.drawable.e_ui_noselect);
				type = "";
			} else {
				iv_inform1.setImageResource(R.drawable.e_ui_select);
				iv_inform2.setImageResource(R.drawable.e_ui_noselect);
				iv_inform3.setImageResource(R.drawable.e_ui_noselect);
				iv_inform4.setImageResource(R.drawable.e_ui_noselect);
				iv_inform5.setImageResource(R.drawable.e_ui_noselect);
				type = "1";
			}
			break;
		case R.id.iv_inform2:
			if (iv_inform2.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.e_ui_select)
					.getConstantState()) {
				iv_inform2.setImageResource(R.drawable.e_ui_noselect);
				type = "";
			} else {
				iv_inform2.setImageResource(R.drawable.e_ui_select);
				iv_inform1.setImageResource(R.drawable.e_ui_noselect);
				iv_inform3.setImageResource(R.drawable.e_ui_noselect);
				iv_inform4.setImageResource(R.drawable.e_ui_noselect);
				iv_inform5.setImageResource(R.drawable.e_ui_noselect);
				type = "2";
			}
			break;
		case R.id.iv_inform3:
			if (iv_inform3.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.e_ui_select)
					.getConstantState()) {
				iv_inform3.setImageResource(R.drawable.e_ui_noselect);
				type = "";
			} else {
				iv_inform3.setImageResource(R.drawable.e_ui_select);
				iv_inform1.setImageResource(R.drawable.e_ui_noselect);
				iv_inform2.setImageResource(R.drawable.e_ui_noselect);
				iv_inform4.setImageResource(R.drawable.e_ui_noselect);
				iv_inform5.setImageResource(R.drawable.e_ui_noselect);
				type = "3";
			}
			break;
		case R.id.iv_inform4:
			if (iv_inform4.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.e_ui_select)
					.getConstantState()) {
				iv_inform4.setImageResource(R.drawable.e_ui_noselect);
				type = "";
			} else {
				iv_inform4.setImageResource(R.drawable.e_ui_select);
				iv_inform1.setImageResource(R.drawable.e_ui_noselect);
				iv_inform2.setImageResource(R.drawable.e_ui_noselect);
				iv_inform3.setImageResource(R.drawable.e_ui_noselect);
				iv_inform5.setImageResource(R.drawable.e_ui_noselect);
				type = "4";
			}
			break;
		case R.id.iv_inform5:
			if (iv_inform5.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.e_ui_select)
					.getConstantState()) {
				iv_inform5.setImageResource(R.drawable.e_ui_noselect);
				type = "";
			} else {
				iv_inform5.setImageResource(R.drawable.e_ui_select);
				iv_inform1.setImageResource(R.drawable.e_ui_noselect);
				iv_inform2.setImageResource(R.drawable.e_ui_noselect);
				iv_inform3.setImageResource(R.drawable.e_ui_noselect);
				iv_inform4.setImageResource(R.drawable.e_ui_noselect);
				type = "5";
			}
			break;
		case R.id.layout_supplement:
			// Request code 1 is the one onActivityResult checks for.
			ActivityUtils.startActivityForResult(this, ReplenishActivity.class, 1);
			break;
		case R.id.tv_send:// 举报
			// No check runs before sending: the current type and replenish are passed as they are.
			// On failure the form stays open, so the user can change them and send again.
			LogUtils.i(TAG, "团队举报：" + type);
			TeamRequest.createComplain(null, App.userInfo.id, groupnum, type, replenish, null, new SimpleCallBack() {

				@Override
				public void onSuccess(String json) {
					LogUtils.i(TAG, "团队举报发送成功：" + json);
					ToastUtils.showToast("举报成功！");
					InformTeamActivity.this.finish();
				}

				@Override
				public void onError(String msg) {
					LogUtils.i(TAG, "团队举报发送失败：" + msg);
					ToastUtils.showToast("举报失败！");
				}

			});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 answered with result code 1 is taken. Its "result" extra becomes the
		// supplementary text sent with the report and is shown in its row.
		if (requestCode == 1 && resultCode == 1) {
			replenish = data.getStringExtra("result");
			tv_replenish.setText(replenish);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		type = list.get(position).id;
	}

	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Closes the report when a "finish_action" broadcast names this groupnum. A missing extra
	 * gives null and leaves the screen open.
	 */
	private class GroupReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String group = intent.getStringExtra("groupnum");
			if (groupnum.equals(group)) {
				finish();
			}

		}

	}

}
