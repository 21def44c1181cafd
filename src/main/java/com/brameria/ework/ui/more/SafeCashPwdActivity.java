/*
 * Form with old and new password fields. Pressing finish checks that both trimmed values are
 * non-empty and shows a toast for the first empty one; otherwise it closes the screen.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改现金密码
 * 
 */
public class SafeCashPwdActivity extends BaseActivity{

	@ViewInject(R.id.update_oldpwd)
	private EditText update_oldpwd;
	@ViewInject(R.id.update_newpwd)
	private EditText update_newpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_safe_cashpwd);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.update_finish)
	public void finishClick(View v) {
		// Trimming means whitespace-only input counts as empty. The old password is checked first,
		// so with both blank only the old-password toast appears.
		String oldpwd=update_oldpwd.getText().toString().trim();
		String newpwd=update_newpwd.getText().toString().trim();
		
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtils.showToast("请输入旧密码");
		} else if (TextUtils.isEmpty(newpwd)) {
			ToastUtils.showToast("请输入新密码");
		} else {
			finish();
		}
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
