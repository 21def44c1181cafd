/*
 * Lets the user pay an order by WeChat, Alipay or offline, using the orderNum and userId from the
 * starting intent. WeChat and Alipay need a non-empty amount in et_pay_money. Offline payment
 * ignores the amount and asks the server to set the order state to "4"; on success the handler
 * opens EmpEvaluateActivity. A receiver on "com.ework.weixinpay" closes the screen when that
 * broadcast arrives, and onDestroy unregisters it and dismisses any loading dialog still shown.
 */
package com.brameria.ework.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alipay.sdk.pay.AlipayPayActivity;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.weixin.pay.WXPay;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener{

	private String orderNum;
	private String userId;
	private RelativeLayout layout_wechat_order;
	private RelativeLayout layout_alipay_order;
	private RelativeLayout layout_unionpay_order;
	private RelativeLayout layout_OfflinePay;
	private EditText et_pay_money;
	private String pay_money;
	private LoadingDialog mDialog;
	private PayReceiver mReceiver;
	
	private RelativeLayout id_back_pre;
	
	private boolean tag;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.e_ui_paymothod);
	        initViews();
	        Intent intent = getIntent();
	        orderNum = intent.getStringExtra("orderNum");
	        userId = intent.getStringExtra("userId");
	        // Taken as true when the starting intent has no "last" extra.
	        tag = intent.getBooleanExtra("last",true);
	        IntentFilter filter = new IntentFilter("com.ework.weixinpay");
	        mReceiver = new PayReceiver();
	        registerReceiver(mReceiver, filter);
	    }
	 
	 public void backClick(View view){
		 finish();
	 } 
	
	 public void initViews() {
		 id_back_pre = (RelativeLayout) findViewById(R.id.id_back_pre);
		 layout_alipay_order = (RelativeLayout) findViewById(R.id.layout_alipay_order);
		 layout_unionpay_order = (RelativeLayout) findViewById(R.id.layout_unionpay_order);
		 layout_wechat_order = (RelativeLayout) findViewById(R.id.layout_wechat_order);
		 layout_OfflinePay = (RelativeLayout) findViewById(R.id.layout_OfflinePay1);
		 et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		 layout_alipay_order.setOnClickListener(this);
		 layout_unionpay_order.setOnClickListener(this);
		 layout_wechat_order.setOnClickListener(this);
		 layout_OfflinePay.setOnClickListener(this);
		 id_back_pre.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch on every click, so each branch sees the current trimmed text, and
		// an input of only spaces counts as empty.
		pay_money = et_pay_money.getText().toString().trim();
		switch(v.getId()){
		case R.id.id_back_pre:
			finish();
			break;
			
		case R.id.layout_wechat_order:
			if (!TextUtils.isEmpty(pay_money)) {
				// A new dialog for each attempt; prePay shows it and afterPay dismisses it only if
				// it is still showing.
				mDialog = new LoadingDialog(this);
				WXPay.newInstance(this).doPay(pay_money, orderNum, userId, new WXPay.IPayListener() {
					@Override
					public void prePay() {
						mDialog.show();
					}
					
					@Override
					public void afterPay() {
						if(mDialog != null && mDialog.isShowing()){
							mDialog.dismiss();
						}
					}
				});
			}else{
				ToastUtils.showToast("请输入价钱");
			}
			break;
		case R.id.layout_alipay_order:
			//拉起支付宝
			if (!TextUtils.isEmpty(pay_money)) {
				// Amount, subject, description, user and order number go to AlipayPayActivity as
				// extras; this screen stays open underneath it.
				Intent intent = new Intent(this, AlipayPayActivity.class);
                intent.putExtra("payMoney", pay_money);
                intent.putExtra("paySubject", "就你行Android工单支付");
                intent.putExtra("payContext", "就你行平台");
                intent.putExtra("userId", userId);
               intent.putExtra("orderNum", orderNum);
                startActivity(intent);
			}else{
				ToastUtils.showToast("请输入价钱");
			}
			break;
		case R.id.layout_OfflinePay1:
			//将订单信息的支付状态改为支付的状态
			String state = "4";
			// Passed a null dialog, so no loading indicator appears here; errors are shown as a
			// toast before the base callback handles them.
			OrderRequest.updateOrderState(null, orderNum, state, new SimpleCallBack() {
				
				@Override
				public void onSuccess(String json) {
					ToastUtils.showToast("支付成功");
					// The callback does not start the next screen itself; it posts code 0 and the
					// handler does that.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
				@Override
				public void onError(String msg) {
					ToastUtils.showToast(msg);
					super.onError(msg);
				}
			});
			break;
		}
	}
	
	/**
	 * Code 0 follows a successful offline state update: it opens the evaluation screen for the
	 * same orderNum and finishes this one, so back does not return here.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(OrderPayActivity.this,EmpEvaluateActivity.class);
				intent.putExtra("orderNum", orderNum);	
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// A dialog still shown from a WeChat payment is closed here, so it does not outlive the
		// activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on the registered action closes the screen; the intent's extras are
			// not read.
			finish();
		}
		
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
		
	}

}
