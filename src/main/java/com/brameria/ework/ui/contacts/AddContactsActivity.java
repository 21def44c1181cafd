/*
 * Adds a contact. On save it trims the phone and note fields, checks the phone, then sends a
 * friend request with the current user's id through FriendRequest.
 */
package com.brameria.ework.ui.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.request.FriendRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增联系人
 * 
 */
public class AddContactsActivity extends BaseActivity {

	@ViewInject(R.id.contacts_content)
	private EditText contacts_content;
	@ViewInject(R.id.contacts_telephone)
	private EditText contacts_telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_contacts_add);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.right_tv)
	public void saveClick(View view) {
		// Checks run in order, and each failure shows its own toast: an empty phone, the user's
		// own phone, then any length other than 11 characters.
		String content = contacts_content.getText().toString().trim();
		String telephone = contacts_telephone.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入联系人手机号");
		} else if(telephone.equals(App.userInfo.telephone)){
			ToastUtils.showToast("不能自己添加自己");
		} else if (telephone.length() != 11) {
			ToastUtils.showToast("请输入合法的联系人手机号");
		} else {
			// content is sent even when it is empty, since only the phone is checked before the
			// request.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", App.userInfo.id);
			params.put("content", content);
			params.put("telephone", telephone);
			FriendRequest.saveWorkFriendHand(new LoadingDialog(this), params,
					new FinishCallBack(this));
		}

	}

	@OnClick(R.id.left_fh)
	public void leftClick(View view) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
