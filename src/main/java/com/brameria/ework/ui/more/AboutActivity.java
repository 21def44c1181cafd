/*
 * Shows a static about screen from its layout; the only wired action is the title bar's left
 * button, which closes the screen.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.view.View;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_about);
		ViewUtils.inject(this);
	}
	
	@OnClick(R.id.titlebar_left)
	public void leftClick(View v){
		finish();
	}

	/**
	 * Passes this screen to the App singleton's addActivity, the same hook each screen in this
	 * package overrides from BaseActivity.
	 */
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
