/*
 * Lets the user edit their nickname. A text watcher keeps a live character counter as the user
 * types. The confirm button sends the trimmed name to the server, and the success callback updates
 * and saves the locally held user info before closing the screen.
 */
package com.brameria.ework.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.UserInfoRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class NickNameActivity extends BaseActivity {
	@ViewInject(R.id.nickname_context)
	private EditText nickname_context;

	@ViewInject(R.id.nickname_tip)
	private TextView nickname_tip;

	/**
	 * Latest text from the watcher. It is set in onTextChanged, which runs before afterTextChanged
	 * for the same edit, so it is non-null when the counter is drawn.
	 */
	private CharSequence temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine_nickname);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		nickname_context.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 10, so typing "abc" shows "3/10". The length
				// counts the untrimmed text, including any spaces.
				nickname_tip.setText(temp.length() + "/10");
			}
		});
	}

	@OnClick(R.id.titlebar_leftBtn)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_rightBtn)
	public void confirmClick(View v) {
		// Trimmed, so input made only of spaces counts as empty and is rejected below. It is final
		// so the success callback can use it.
		final String nickname = nickname_context.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.showToast("昵称不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", App.userInfo.id);
			params.put("nickname", nickname);
			UserInfoRequest.updateUserNickname(new LoadingDialog(NickNameActivity.this), params,
					new ErrorCallBack() {

						@Override
						public void onSuccess(String json) {
							// Updates the in-memory user before saving, so the stored copy carries
							// the new name. Both steps happen only in the success callback.
							App.userInfo.nickname = nickname;
							ObjectUtils.saveUserInfo(App.userInfo);
							finish();
						}
					});
		}

	}
}
