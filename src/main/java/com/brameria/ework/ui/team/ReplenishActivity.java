/*
 * Collects free text that adds to a report and hands it back to the calling screen through
 * setResult; the back button closes the screen without returning a result.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 举报的补充说明。点“完成”以 resultCode 1 返回，extra "result" 是输入的文字。
 */
public class ReplenishActivity extends BaseActivity {

	@ViewInject(R.id.et_replenis)
	private EditText et_replenis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_replenish);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		// Without setResult the caller receives the default RESULT_CANCELED (0), which it can tell
		// apart from code 1.
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		Intent data = new Intent();
		// Leading and trailing spaces are trimmed, so input made only of spaces comes back as an
		// empty string instead of being refused.
		data.putExtra("result", et_replenis.getText().toString().trim());
		setResult(1, data);
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
