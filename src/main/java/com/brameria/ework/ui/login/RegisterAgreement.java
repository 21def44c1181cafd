/*
 * Displays the registration agreement as text: once the layout is set and its views are injected,
 * the raw resource's text goes into a single TextView, and the title bar's left button closes the
 * screen.
 */
package com.brameria.ework.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册服务协议，内容来自 res/raw/agreement。
 */
public class RegisterAgreement extends BaseActivity {

	@ViewInject(R.id.id_regist_agreement)
	private TextView id_regist_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_regist_agreement);
		// Must follow setContentView, because xUtils looks up the annotated view in that layout;
		// until then id_regist_agreement is still null.
		ViewUtils.inject(this);
		id_regist_agreement.setText(FileUtils.readFromRaw(this, "agreement"));
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
