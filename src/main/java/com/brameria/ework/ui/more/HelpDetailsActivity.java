/*
 * Shows one help topic. onCreate binds the two text views, then init sends the id from the
 * launching intent to MoreRequest.selectHelpById. On success it writes the parsed title and
 * content into those views. Nothing is cached, so each launch fetches again.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.MoreRequest;
import com.brameria.ework.net.response.HelpResponse;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助详情
 * 
 */
public class HelpDetailsActivity extends BaseActivity {

	@ViewInject(R.id.help_title)
	private TextView help_title;
	@ViewInject(R.id.help_content)
	private TextView help_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_help_details);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The "id" extra is put by HelpActivity's row click; if it is absent, getStringExtra
		// yields null and that null goes into the parameter map.
		params.put("id", getIntent().getStringExtra("id"));
		MoreRequest.selectHelpById(new LoadingDialog(this), params,
				new ErrorCallBack() {
					@Override
					public void onSuccess(String result) {
						// Reuses the same HelpResponse type as the list screen, but only its title
						// and content fields are read here.
						HelpResponse helpResponse = JsonHelper.jsonToObject(
								result, HelpResponse.class);
						help_title.setText(helpResponse.title);
						help_content.setText(helpResponse.content);
					}
				});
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
