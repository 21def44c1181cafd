/*
 * Changes the login password. Both trimmed fields must be non-empty, then the user id and MD5
 * hashes of the old and new passwords go to MoreRequest.updatePasswordById. On success the cached
 * App.userInfo takes the new hash, is saved through ObjectUtils.saveUserInfo, and the screen
 * closes. Only onSuccess is overridden here.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.MoreRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 * 
 */
public class SafeLoginPwdActivity extends BaseActivity{

	@ViewInject(R.id.update_oldpwd)
	private EditText update_oldpwd;
	@ViewInject(R.id.update_newpwd)
	private EditText update_newpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_safe_loginpwd);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.update_finish)
	public void finishClick(View v) {
		// Declared final so the anonymous callback can capture newpwd and hash it again when the
		// reply arrives.
		final String oldpwd=update_oldpwd.getText().toString().trim();
		final String newpwd=update_newpwd.getText().toString().trim();
		
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtils.showToast("请输入旧密码");
		} else if (TextUtils.isEmpty(newpwd)) {
			ToastUtils.showToast("请输入新密码");
		} else {
			Map<String, Object> params=new HashMap<String, Object>();
			// Precondition: a user must be logged in, since App.userInfo is dereferenced here
			// without a check.
			params.put("userId", App.userInfo.id);
			params.put("oldPassWord", MD5Utils.getMD5(oldpwd));
			params.put("newPassWord", MD5Utils.getMD5(newpwd));
			
			MoreRequest.updatePasswordById(new LoadingDialog(this), params, new ErrorCallBack() {
				@Override
				public void onSuccess(String result) {
					// Stores the hash, the same value sent as newPassWord, so the cached user
					// holds the hashed password, not the typed text.
					App.userInfo.password=MD5Utils.getMD5(newpwd);
					ObjectUtils.saveUserInfo(App.userInfo);
					
					SafeLoginPwdActivity.this.finish();
				}
			});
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
