/*
 * Lets the user choose at most one order state, with codes "0" to "5", and at most one use type,
 * "0" or "1", as a filter for the order list. Each row toggles a check mark ImageView, and after
 * every tap the matching field is read back from whether that mark is visible. Submit broadcasts
 * "OrderSelect_Action" with both values and closes the screen; OrderFragment's receiver stores
 * them for its next fetch. A group with no mark shown is sent as null, which that receiver copies
 * as it is.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderSelectActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_state_0;
	private TextView tv_state_1;
	private TextView tv_state_2;
	private TextView tv_state_3;
	private TextView tv_state_4;
	private TextView tv_state_5;
	private TextView tv_userType_1;
	private TextView tv_userType_2;

	/**
	 * Visibility of these marks is the selection itself; state and useType are recomputed from
	 * them after each tap.
	 */
	private ImageView iv_state_0;
	private ImageView iv_state_1;
	private ImageView iv_state_2;
	private ImageView iv_state_3;
	private ImageView iv_state_4;
	private ImageView iv_state_5;
	private ImageView iv_userType_1;
	private ImageView iv_userType_2;

	/**
	 * Rows that receive the taps; each one toggles the mark with the same number.
	 */
	private LinearLayout layout_state0;
	private LinearLayout layout_state1;
	private LinearLayout layout_state2;
	private LinearLayout layout_state3;
	private LinearLayout layout_state4;
	private LinearLayout layout_state5;
	private LinearLayout layout_userType_1;
	private LinearLayout layout_userType_2;
	private TextView tv_submit;
	/**
	 * Both are null until a row is tapped, so submitting at once sends null for both.
	 */
	private String state;
	private String useType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_orderselect);
		// xUtils injection binds the @OnClick method below to tv_leftBack; initViews finds the
		// other views and sets their listeners by hand.
		ViewUtils.inject(this);
		initViews();
	}

	/**
	 * Closes without broadcasting, so the order list keeps the filter it had.
	 */
	@OnClick(R.id.tv_leftBack)
	public void leftClick(View view) {
		finish();
	}

	public void initViews() {
		tv_state_0 = (TextView) findViewById(R.id.tv_state_0);
		tv_state_1 = (TextView) findViewById(R.id.tv_state_1);
		tv_state_2 = (TextView) findViewById(R.id.tv_state_2);
		tv_state_3 = (TextView) findViewById(R.id.tv_state_3);
		tv_state_4 = (TextView) findViewById(R.id.tv_state_4);
		tv_state_5 = (TextView) findViewById(R.id.tv_state_5);
		tv_userType_1 = (TextView) findViewById(R.id.tv_userType_1);
		tv_userType_2 = (TextView) findViewById(R.id.tv_userType_2);
		iv_state_0 = (ImageView) findViewById(R.id.iv_state_0);
		iv_state_1 = (ImageView) findViewById(R.id.iv_state_1);
		iv_state_2 = (ImageView) findViewById(R.id.iv_state_2);
		iv_state_3 = (ImageView) findViewById(R.id.iv_state_3);
		iv_state_4 = (ImageView) findViewById(R.id.iv_state_4);
		iv_state_5 = (ImageView) findViewById(R.id.iv_state_5);
		iv_userType_1 = (ImageView) findViewById(R.id.iv_userType_1);
		iv_userType_2 = (ImageView) findViewById(R.id.iv_userType_2);
		layout_state0 = (LinearLayout) findViewById(R.id.layout_state0);
		layout_state1 = (LinearLayout) findViewById(R.id.layout_state1);
		layout_state2 = (LinearLayout) findViewById(R.id.layout_state2);
		layout_state3 = (LinearLayout) findViewById(R.id.layout_state3);
		layout_state4 = (LinearLayout) findViewById(R.id.layout_state4);
		layout_state5 = (LinearLayout) findViewById(R.id.layout_state5);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		layout_userType_1 = (LinearLayout) findViewById(R.id.layout_userType_1);
		layout_userType_2 = (LinearLayout) findViewById(R.id.layout_userType_2);

		layout_state0.setOnClickListener(this);
		layout_state1.setOnClickListener(this);
		layout_state2.setOnClickListener(this);
		layout_state3.setOnClickListener(this);
		layout_state4.setOnClickListener(this);
		layout_state5.setOnClickListener(this);
		layout_userType_1.setOnClickListener(this);
		layout_userType_2.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_submit:
			// The action must match the IntentFilter in OrderFragment, or the fragment never
			// receives the values.
			intent = new Intent("OrderSelect_Action");
			intent.putExtra("state", state);
			intent.putExtra("useType", useType);
			// Sent before finish; the fragment stores the values but fetches again only on its
			// next onResume.
			sendBroadcast(intent);
			finish();
			break;
		case R.id.layout_state0:
			// Tapping a checked row unchecks it; tapping an unchecked row checks it and hides the
			// other five, so at most one state mark is visible.
			if (iv_state_0.getVisibility() == View.VISIBLE) {
				iv_state_0.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.VISIBLE);
				iv_state_1.setVisibility(View.GONE);
				iv_state_2.setVisibility(View.GONE);
				iv_state_3.setVisibility(View.GONE);
				iv_state_4.setVisibility(View.GONE);
				iv_state_5.setVisibility(View.GONE);
			}
			// For example, a first tap on row 0 gives "0", a second tap hides the mark and gives
			// null, and tapping row 2 afterwards hides this mark and gives "2".
			state = iv_state_0.getVisibility() == View.VISIBLE ? "0" : null;
			break;
		// Rows 1 to 5 repeat the same toggle, each with its own mark and its own code.
		case R.id.layout_state1:
			if (iv_state_1.getVisibility() == View.VISIBLE) {
				iv_state_1.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.GONE);
				iv_state_1.setVisibility(View.VISIBLE);
				iv_state_2.setVisibility(View.GONE);
				iv_state_3.setVisibility(View.GONE);
				iv_state_4.setVisibility(View.GONE);
				iv_state_5.setVisibility(View.GONE);
			}
			state = iv_state_1.getVisibility() == View.VISIBLE ? "1" : null;
			break;
		case R.id.layout_state2:
			if (iv_state_2.getVisibility() == View.VISIBLE) {
				iv_state_2.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.GONE);
				iv_state_1.setVisibility(View.GONE);
				iv_state_2.setVisibility(View.VISIBLE);
				iv_state_3.setVisibility(View.GONE);
				iv_state_4.setVisibility(View.GONE);
				iv_state_5.setVisibility(View.GONE);
			}
			state = iv_state_2.getVisibility() == View.VISIBLE ? "2" : null;
			break;
		case R.id.layout_state3:
			if (iv_state_3.getVisibility() == View.VISIBLE) {
				iv_state_3.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.GONE);
				iv_state_1.setVisibility(View.GONE);
				iv_state_2.setVisibility(View.GONE);
				iv_state_3.setVisibility(View.VISIBLE);
				iv_state_4.setVisibility(View.GONE);
				iv_state_5.setVisibility(View.GONE);
			}
			state = iv_state_3.getVisibility() == View.VISIBLE ? "3" : null;
			break;
		case R.id.layout_state4:
			if (iv_state_4.getVisibility() == View.VISIBLE) {
				iv_state_4.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.GONE);
				iv_state_1.setVisibility(View.GONE);
				iv_state_2.setVisibility(View.GONE);
				iv_state_3.setVisibility(View.GONE);
				iv_state_4.setVisibility(View.VISIBLE);
				iv_state_5.setVisibility(View.GONE);
			}
			state = iv_state_4.getVisibility() == View.VISIBLE ? "4" : null;
			break;
		case R.id.layout_state5:
			if (iv_state_5.getVisibility() == View.VISIBLE) {
				iv_state_5.setVisibility(View.GONE);
			} else {
				iv_state_0.setVisibility(View.GONE);
				iv_state_1.setVisibility(View.GONE);
				iv_state_2.setVisibility(View.GONE);
				iv_state_3.setVisibility(View.GONE);
				iv_state_4.setVisibility(View.GONE);
				iv_state_5.setVisibility(View.VISIBLE);
			}
			state = iv_state_5.getVisibility() == View.VISIBLE ? "5" : null;
			break;
		// Use type is a separate pair and does not touch the state marks; row 1 maps to "0" and
		// row 2 to "1".
		case R.id.layout_userType_1:
			if (iv_userType_1.getVisibility() == View.VISIBLE) {
				iv_userType_1.setVisibility(View.GONE);
			} else {
				iv_userType_1.setVisibility(View.VISIBLE);
				iv_userType_2.setVisibility(View.GONE);
			}
			// Unchecking row 1 sets useType to null while any chosen state stays as it is.
			useType = iv_userType_1.getVisibility() == View.VISIBLE ? "0" : null;
			break;
		case R.id.layout_userType_2:
			if (iv_userType_2.getVisibility() == View.VISIBLE) {
				iv_userType_2.setVisibility(View.GONE);
			} else {
				// Checking row 2 hides row 1's mark, so only one use-type code can be chosen at a
				// time.
				iv_userType_1.setVisibility(View.GONE);
				iv_userType_2.setVisibility(View.VISIBLE);
			}
			// For example, tapping row 1 then row 2 leaves useType "1", and tapping row 2 once
			// more leaves null.
			useType = iv_userType_2.getVisibility() == View.VISIBLE ? "1" : null;
			break;
		default:
			break;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);

	}

}
