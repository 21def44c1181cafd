/*
 * Shows a recharge screen where tapping the price row opens or closes a list of preset amounts
 * over a shared backdrop, and tapping the account row opens ContactsActivity. The list is a fixed
 * ArrayAdapter of eight labels, each pairing a face value with its sale price. onClick handles
 * taps on the views registered in initViews. The close label and a tap on any list entry hide the
 * list and the backdrop together, so the two stay in step.
 */
package com.brameria.ework.ui.purse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.contacts.ContactsActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 充值
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "RechargeActivity";

	private RelativeLayout layout_price;
	private ListView lv_rechargeNumber;
	private LinearLayout layout_recharge;
	private TextView tv_cancel;
	private Button bt_recharge;
	/**
	 * Backdrop shown and hidden together with layout_recharge in every branch that changes either
	 * one.
	 */
	private LinearLayout layout_lucency;
	private LinearLayout layout_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_recharge); // 设置充值的界面
		ViewUtils.inject(this);
		initViews();

		// lv_rechargeNumber
		String[] items = new String[] { "10元（售价10.00元）", "20元（售价19.00元）", "30元（售价28.90元）", "50元（售价49.00元）","100元（售价98.00元）","200元（售价198.00元）","300元（售价298.00元）","500元（售价497.00元）" };
		// Each label is placed in the tv_price view of the row layout; positions 0 to 7 follow the
		// order of items, for example position 4 is the 100 entry.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.e_ui_recjarge_item, R.id.tv_price, items);
		lv_rechargeNumber.setAdapter(adapter);

		lv_rechargeNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking any amount closes the list panel and its backdrop.
				layout_recharge.setVisibility(View.GONE);
				layout_lucency.setVisibility(View.GONE);
			}
		});

	}

	@OnClick(2131231605)
	public void backClick(View v) {
		finish();
	}

	/**
	 * Must run before the adapter is set and before any tap reaches onClick, since both use the
	 * fields bound here.
	 */
	public void initViews() {
		layout_price = (RelativeLayout) findViewById(R.id.layout_price);
		lv_rechargeNumber = (ListView) findViewById(R.id.lv_rechargeNumber);
		layout_recharge = (LinearLayout) findViewById(R.id.layout_recharge);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		layout_account = (LinearLayout) findViewById(R.id.layout_account);
		layout_lucency = (LinearLayout) findViewById(R.id.layout_lucency);

		bt_recharge.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		layout_price.setOnClickListener(this);
		layout_recharge.setOnClickListener(this);
		layout_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Logged for every registered view's tap, before the switch picks a branch.
		LogUtils.i(TAG, "选择充值面额---------");
		switch (v.getId()) {
		// 关闭
		case R.id.tv_cancel:
			layout_recharge.setVisibility(View.GONE);
			layout_lucency.setVisibility(View.GONE);
			break;
		// 充值到账户
		case R.id.layout_account:
			ActivityUtils.startActivity(this, ContactsActivity.class);
			break;
		// 选择充值面额
		case R.id.layout_price:
			LogUtils.i(TAG, "选择充值面额");
			// Toggles on the panel's visibility: if VISIBLE, both views are hidden; if GONE or
			// INVISIBLE, both are shown.
			if (layout_recharge.getVisibility() == View.VISIBLE) {
				layout_recharge.setVisibility(View.GONE);
				layout_lucency.setVisibility(View.GONE);
			} else {
				layout_recharge.setVisibility(View.VISIBLE);
				layout_lucency.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
