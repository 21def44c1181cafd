/*
 * Base activity that registers each new screen with App.getInstance() right after the platform's
 * onCreate, through an addActivity hook that subclasses can override.
 */
package com.brameria.ework.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brameria.ework.App;

/**
 * 所有界面的基类。onCreate中调用addActivity()，把界面登记到App的Activity列表，App.exit()时统一关闭。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity();
	}

	/**
	 * 登记当前Activity，子类可重写
	 */
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
