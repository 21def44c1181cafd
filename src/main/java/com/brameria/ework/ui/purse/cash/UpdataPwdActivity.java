/*
 * Shows the e_ui_updatapwd layout and has no logic of its own. The only handler closes the screen,
 * and addActivity registers the screen with App.
 */
package com.brameria.ework.ui.purse.cash;

import android.os.Bundle;
import android.view.View;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdataPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_updatapwd);
		ViewUtils.inject(this);
	}
	
	/**
	 * This handler is attached only because onCreate calls ViewUtils.inject after setContentView.
	 */
	@OnClick(2131231605)
	public void backClick(View v) {
		finish();
	}
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
