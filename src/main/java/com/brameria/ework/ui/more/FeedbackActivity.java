/*
 * Collects a suggestion and a contact string and submits them through MoreRequest.saveProblem. A
 * guest, meaning App.userInfo is null, is sent to the login screen instead of submitting. A
 * logged-in user must fill both fields, which are checked in order, before the request is built
 * with the user's id. The title bar's left button closes the screen.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.request.MoreRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * Bound by ViewUtils.inject in onCreate, so these fields stay null until setContentView and
	 * inject have both run.
	 */
	@ViewInject(R.id.feedback_content)
	private EditText feedback_content;
	@ViewInject(R.id.feedback_contact)
	private EditText feedback_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_feedback);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.jiuniok_commit)
	public void commitClick(View v) {
		// The login check comes first, so a guest is never told about empty fields.
		if (App.userInfo == null) {
			ActivityUtils.startActivity(this, LoginActivity.class);
		} else {
			String content = feedback_content.getText().toString().trim();
			String contact = feedback_contact.getText().toString().trim();
			
			// Trimmed text is checked, so spaces alone count as empty. Content is checked before
			// contact, so with both blank only the first toast appears.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast("请输入您的建议");
			} else if (TextUtils.isEmpty(contact)) {
				ToastUtils.showToast("请输入您的联系方式");
			}else{
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("userId", App.userInfo.id);
				params.put("content", content);
				params.put("contact", contact);
				// A new LoadingDialog is made for each submit and handed to the request together
				// with a FinishCallBack bound to this screen.
				MoreRequest.saveProblem(new LoadingDialog(this), params, new FinishCallBack(this));
			}
		}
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
