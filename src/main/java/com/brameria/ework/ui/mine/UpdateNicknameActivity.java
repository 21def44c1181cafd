/*
 * Lets the user change their nickname: a live counter shows the typed length against 10, and the
 * trimmed entry must be non-empty and match a pattern of CJK ideographs and word characters. On
 * server success, the new name is written into App.userInfo and saved before the screen closes.
 * Two watchers observe the field: an anonymous one from init drives the counter, and the activity
 * itself snapshots the text and cursor before each change unless resetText is set.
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
import java.util.regex.Pattern;

public class UpdateNicknameActivity extends BaseActivity implements TextWatcher {

	@ViewInject(R.id.nickname_tip)
	private TextView nickname_tip;
	@ViewInject(R.id.nickname_context)
	private EditText nickname_context;

	/**
	 * Set by onTextChanged, so that afterTextChanged in the same watcher can read the new length.
	 */
	private CharSequence temp;// 当前输入的文本
	/**
	 * tmp and cursorPos capture the text and cursor position before each edit; resetText skips the
	 * capture while it is true.
	 */
	private String tmp;
	private int cursorPos;
	private boolean resetText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine_nickname);
		ViewUtils.inject(this);
		init();
		nickname_context.addTextChangedListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		nickname_context.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "abc" shows "3/10"; the counter only reports the length and
				// does not limit input.
				nickname_tip.setText(temp.length()+"/10");
			}
		});
	}

	@OnClick(R.id.titlebar_leftbtn)
	public void leftClick(View view) {
		this.finish();
	}

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	@OnClick(R.id.nickname_commit)
	public void confirmClick(View view) {
		// Trimming makes an entry of only spaces empty, so it fails the first check rather than
		// the pattern.
		final String newName = nickname_context.getText().toString().trim();
		if (TextUtils.isEmpty(newName)) {
			ToastUtils.showToast("昵称不能为空！");
		} else if (!pattern.matcher(newName).matches()) {
			ToastUtils.showToast("团队名称不能含有特殊字符！");
		} else {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("id", App.userInfo.id);
			data.put("nickname", newName);
			UserInfoRequest.updateUserNickname(new LoadingDialog(this), data,
					new ErrorCallBack() {

						@Override
						public void onSuccess(String message) {
							// The cached user info is changed only after the server reports
							// success, then saved, so a failed request leaves the old nickname in
							// place.
							App.userInfo.nickname = newName;
							ObjectUtils.saveUserInfo(App.userInfo);
							finish();
						}
					});
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/**
	 * Anchored at both ends and requiring one or more characters from the two CJK ideograph ranges
	 * or \w (letters, digits and underscore).
	 */
	private final String reg = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]+$";
	private Pattern pattern = Pattern.compile(reg);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (!resetText) {
			cursorPos = nickname_context.getSelectionEnd();
			// A String copy is taken because the CharSequence passed in is the live text, which
			// changes after this call.
			tmp = s.toString();// 用toString()保存变化前文本的副本
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
