/*
 * Security menu with two entries. The login-password item opens SafeLoginPwdActivity, while the
 * cash-password item opens SetCashPwdActivity from the purse package rather than
 * SafeCashPwdActivity in this one. The title bar's left button closes it.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.view.View;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.purse.cash.SetCashPwdActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 安全中心
 * 
 */
public class SafeActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_safe);
		ViewUtils.inject(this);
	}
	
	@OnClick(R.id.safe_loginpwd)
	public void loginpwdClick(View v){
		ActivityUtils.startActivity(this, SafeLoginPwdActivity.class);
	}
	
	@OnClick(R.id.safe_cashpwd)
	public void cashpwdClick(View v){
		ActivityUtils.startActivity(this, SetCashPwdActivity.class);
	}
	
	@OnClick(R.id.titlebar_left)
	public void leftClick(View v){
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
