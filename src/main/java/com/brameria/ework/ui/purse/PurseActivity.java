/*
 * Presents a three-entry wallet menu grid and, for the withdrawal entry, one of two popups chosen
 * by whether the user has set a withdrawal password. onResume fetches the user's record by
 * App.userInfo.id each time the screen returns and keeps the parsed TeamResponse in response,
 * whose isPwd flag the withdrawal tap reads. If response is still null at tap time, the tap
 * fetches the record itself and sends the flag to handler, which does the same popup toggling.
 * Both popups share layout_lucency as a backdrop: layout_setPwd asks the user to set a password,
 * and layout_window offers the two withdrawal targets.
 */
package com.brameria.ework.ui.purse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.purse.card.BankManageActivity;
import com.brameria.ework.ui.purse.cash.CashConditionActivity;
import com.brameria.ework.ui.purse.cash.SetCashPwdActivity;
import com.brameria.ework.ui.purse.info.PurseInfoActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 钱包
 * 
 */
public class PurseActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "PurseActivity";

	@ViewInject(R.id.purse_menu)
	private GridView purse_menu;
	/**
	 * Shared backdrop for both popups; its visibility is what decides whether layout_window counts
	 * as open.
	 */
	private LinearLayout layout_lucency;
	private LinearLayout layout_window;
	private TextView tv_balance;
	private TextView tv_terrace;
	/**
	 * Set-password prompt, closed by tv_cancel or tv_confirm.
	 */
	private LinearLayout layout_setPwd;
	private TextView tv_cancel;
	private TextView tv_confirm;

	/**
	 * Parallel arrays for MenuAdapter: index i gives the icon and label of grid cell i, and the
	 * positions in onItemClick rely on this order.
	 */
	private int[] icons;
	private String[] names;
	/**
	 * Latest parsed user record: null until a fetch succeeds, replaced on each successful onResume
	 * fetch.
	 */
	private TeamResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		layout_lucency = (LinearLayout) findViewById(R.id.layout_lucency);
		layout_window = (LinearLayout) findViewById(R.id.layout_window);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_terrace = (TextView) findViewById(R.id.tv_terrace);
		layout_setPwd = (LinearLayout) findViewById(R.id.layout_setPwd);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		tv_balance.setOnClickListener(this);
		tv_terrace.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		this.icons = new int[] { R.drawable.e_purse_icon_info, R.drawable.e_purse_icon_bankcard, R.drawable.e_purse_icon_cash };
		this.names = new String[] { "钱包信息", "银行管理", "提现" };

		purse_menu.setAdapter(new MenuAdapter());

		purse_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the names array: 0 wallet info, 1 bank management, 2
				// withdrawal.
				switch (position) {
				case 0:
					// 钱包信息
					ActivityUtils.startActivity(PurseActivity.this, PurseInfoActivity.class);
					break;

				case 1:
					// 银行卡管理
					ActivityUtils.startActivity(PurseActivity.this, BankManageActivity.class);
					break;
				case 2:
					// "提现密码",0未设置,1已设置
					if (response == null) {
						TeamRequest.getUserByUserId(null, App.userInfo.id, new ErrorCallBack() {
							@Override
							public void onSuccess(String json) {
								LogUtils.i(TAG, "json:" + json);
								response = JsonHelper.jsonToObject(json, TeamResponse.class);
								// 设置提现密码 0未设置 
								if ("0".equals(response.isPwd)) { 
									// Views are not changed in the callback; the flag goes to
									// handler as msg.what 0 or 1, and handler toggles the matching
									// popup.
									Message msg = handler.obtainMessage();
									msg.what = 0;
									handler.sendMessage(msg);

								} else if ("1".equals(response.isPwd)) { // 1已设置
									Message msg = handler.obtainMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});
					} else {
						// 设置提现密码 0未设置 1已设置
						if ("0".equals(response.isPwd)) {
							if (layout_setPwd.getVisibility() == View.GONE) {
								layout_lucency.setVisibility(View.VISIBLE);
								layout_setPwd.setVisibility(View.VISIBLE);
							} else {
								layout_setPwd.setVisibility(View.GONE);
								layout_lucency.setVisibility(View.GONE);
							}
						} else if ("1".equals(response.isPwd)) {
							if (layout_lucency.getVisibility() == View.GONE) {
								layout_lucency.setVisibility(View.VISIBLE);
								layout_window.setVisibility(View.VISIBLE);
							} else {
								layout_lucency.setVisibility(View.GONE);
								layout_window.setVisibility(View.GONE);
							}
						}

					}

					break;
				default:
					break;
				}
			}
		});
	}

	private class MenuAdapter extends MyAdapter {
		@Override
		public int getCount() {
			// The cell count comes from names alone, so icons must be at least as long, or
			// icons[position] in getView goes out of range.
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given, taking the holder from its tag, so the two
			// child views are looked up only when a cell is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_purse, null);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_icon.setImageResource(icons[position]);
			holder.item_name.setText(names[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView item_icon;
			TextView item_name;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the record on every return to this screen, so the cached isPwd is re-read
		// after any screen started from here closes; an error is only logged and keeps the
		// previous response.
		TeamRequest.getUserByUserId(null, App.userInfo.id, new SimpleCallBack() {
			@Override
			public void onSuccess(String json) {
				LogUtils.i(TAG, "json:" + json);
				response = JsonHelper.jsonToObject(json, TeamResponse.class);
			}

			@Override
			public void onError(String msg) {
				LogUtils.i(TAG, "msg:" + msg);
			}
		});
	}

	// 返回按钮
	@OnClick(R.id.btn_back)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Opens the password-setting screen and closes the prompt and backdrop, so neither is
			// still showing when the user comes back.
			startActivity(new Intent(this, SetCashPwdActivity.class));
			layout_setPwd.setVisibility(View.GONE);
			layout_lucency.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			layout_setPwd.setVisibility(View.GONE);
			layout_lucency.setVisibility(View.GONE);
			break;
		// 提现到余额
		case R.id.tv_balance:
			// Both withdrawal targets open CashConditionActivity and differ only in the "type"
			// extra: "0" for balance here, "1" for platform below. The popup is then flipped,
			// based on whether the backdrop is visible.
			Intent balance = new Intent(this, CashConditionActivity.class);
			balance.putExtra("type", "0");
			startActivity(balance);
			if (layout_lucency.getVisibility() == View.GONE) {
				layout_lucency.setVisibility(View.VISIBLE);
				layout_window.setVisibility(View.VISIBLE);
			} else {
				layout_lucency.setVisibility(View.GONE);
				layout_window.setVisibility(View.GONE);
			}
			break;
		// 提现到平台
		case R.id.tv_terrace:
			Intent terrance = new Intent(this, CashConditionActivity.class);
			terrance.putExtra("type", "1");
			startActivity(terrance);
			if (layout_lucency.getVisibility() == View.GONE) {
				layout_lucency.setVisibility(View.VISIBLE);
				layout_window.setVisibility(View.VISIBLE);
			} else {
				layout_lucency.setVisibility(View.GONE);
				layout_window.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);

	}

	/**
	 * Receives the isPwd result from the fetch in onItemClick: what 0 toggles the set-password
	 * prompt and what 1 toggles the withdrawal popup. Because it is built with the activity, it
	 * handles these messages on the thread that created it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设置提现密码 0未设置
			case 0:
				if (layout_setPwd.getVisibility() == View.GONE) {
					layout_lucency.setVisibility(View.VISIBLE);
					layout_setPwd.setVisibility(View.VISIBLE);
				} else {
					layout_setPwd.setVisibility(View.GONE);
					layout_lucency.setVisibility(View.GONE);
				}
				break;
			// 设置提现密码 1已设置
			case 1:

				if (layout_lucency.getVisibility() == View.GONE) {
					layout_lucency.setVisibility(View.VISIBLE);
					layout_window.setVisibility(View.VISIBLE);
				} else {
					layout_lucency.setVisibility(View.GONE);
					layout_window.setVisibility(View.GONE);
				}
				break;

			}
		}
	};
}
