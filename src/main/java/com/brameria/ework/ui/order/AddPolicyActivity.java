/*
 * Lets the user pick one of three fixed insurance amounts for an order and start an Alipay payment
 * for it. The three price images behave like a radio group. Which one is selected is known only
 * from the drawable each image currently shows. The chosen amount is kept only as the text of
 * tv_payMoney, and the Alipay row reads that text back when building the payment intent. The user
 * and order identifiers are passed through from the intent that opened this screen.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.AlipayPayActivity;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddPolicyActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Payment method rows; all three send their clicks to onClick.
	 */
	private RelativeLayout layout_alipay,layout_wechat,layout_unionpay;

	/**
	 * Amount toggles for 5, 10 and 15; their selected state lives only in the image resource each
	 * one shows.
	 */
	private ImageView iv_price_5,iv_price_10,iv_price_15;
	
	/**
	 * Holds the chosen amount as text such as "10元"; "0元" means nothing is selected.
	 */
	private TextView tv_payMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_addpolicy);
		ViewUtils.inject(this);
		// Must run after setContentView and injection, because findViewById needs the inflated
		// layout.
		initViews();
	}

	/**
	 * 返回点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		finish();
	}

	public void initViews() {
		layout_alipay = (RelativeLayout) findViewById(R.id.layout_alipay_policy);
		layout_wechat = (RelativeLayout) findViewById(R.id.layout_wechat_policy);
		layout_unionpay = (RelativeLayout) findViewById(R.id.layout_unionpay_policy);
		
		iv_price_5 = (ImageView) findViewById(R.id.iv_price_5);
		iv_price_10 = (ImageView) findViewById(R.id.iv_price_10);
		iv_price_15 = (ImageView) findViewById(R.id.iv_price_15);
		
		tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
		
		layout_alipay.setOnClickListener(this);
		layout_wechat.setOnClickListener(this);
		layout_unionpay.setOnClickListener(this);
		iv_price_5.setOnClickListener(this);
		iv_price_10.setOnClickListener(this);
		iv_price_15.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_price_5:
			// An image showing e_ui_select shares its constant state with a freshly loaded
			// e_ui_select, so equality means this image is selected. Tapping a selected image
			// clears it and resets the label to "0元". Tapping any other image selects it and
			// clears the other two. Example: 10 is selected and the user taps 5, so 5 shows
			// select, 10 and 15 show noselect, and the label reads "5元".
			if (iv_price_5.getDrawable().getCurrent().getConstantState() == getResources()
					.getDrawable(R.drawable.e_ui_select).getConstantState()) {
				iv_price_5.setImageResource(R.drawable.e_ui_noselect);		
				tv_payMoney.setText("0元");
			}else{
				iv_price_5.setImageResource(R.drawable.e_ui_select);
				iv_price_10.setImageResource(R.drawable.e_ui_noselect);
				iv_price_15.setImageResource(R.drawable.e_ui_noselect);
				tv_payMoney.setText("5元");
			}
			break;
		case R.id.iv_price_10:
			if (iv_price_10.getDrawable().getCurrent().getConstantState() == getResources()
					.getDrawable(R.drawable.e_ui_select).getConstantState()) {
				iv_price_10.setImageResource(R.drawable.e_ui_noselect);
				tv_payMoney.setText("0元");
			}else{
				iv_price_5.setImageResource(R.drawable.e_ui_noselect);
				iv_price_10.setImageResource(R.drawable.e_ui_select);
				iv_price_15.setImageResource(R.drawable.e_ui_noselect);
				tv_payMoney.setText("10元");
			}
			break;
		case R.id.iv_price_15:
			if (iv_price_15.getDrawable().getCurrent().getConstantState() == getResources()
					.getDrawable(R.drawable.e_ui_select).getConstantState()) {
				iv_price_15.setImageResource(R.drawable.e_ui_noselect);
				tv_payMoney.setText("0元");
			}else{
				iv_price_5.setImageResource(R.drawable.e_ui_noselect);
				iv_price_10.setImageResource(R.drawable.e_ui_noselect);
				iv_price_15.setImageResource(R.drawable.e_ui_select);
				tv_payMoney.setText("15元");
			}
			break;
		case R.id.layout_alipay_policy:
			// "0元" is exactly the text set when an amount is cleared, so this blocks payment with
			// a toast until an amount is chosen.
			if (tv_payMoney.getText().toString().equals("0元")) {
				ToastUtils.showToast("请选择保险的份额！");
			}else{
				Intent intent = new Intent(AddPolicyActivity.this, AlipayPayActivity.class);
				// The amount is passed as a bare number: the label "10元" gives "10".
				intent.putExtra("payMoney", tv_payMoney.getText().toString().replace("元", ""));
				intent.putExtra("paySubject", "订单保险");
				intent.putExtra("payContext", "这个给订单加保险进行的交易");
				// userId and orderNum are copied unchanged from the intent that launched this
				// activity.
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
				startActivity(intent);
			}
			
			break;
		case R.id.layout_wechat_policy:
			
			break;
		case R.id.layout_unionpay_policy:
			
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
