/*
 * Loads the address from the launching intent's "url" extra into a WebView with JavaScript
 * enabled, and closes when the title bar's left button is tapped.
 */
package com.brameria.ework.ui.purse.weal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 公益捐赠页面：在 WebView 里打开 extra "url"。
 */
public class DonationActivity extends BaseActivity {

	@ViewInject(R.id.info_wv)
	private WebView info_wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_donation);
		// Must come after setContentView so that info_wv is bound before its settings are changed.
		ViewUtils.inject(this);
		info_wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接继续在本页打开
		info_wv.setWebViewClient(new WebViewClient());
		// The load happens after the WebViewClient is set, so the first page and any followed link
		// both stay in this view.
		info_wv.loadUrl(getIntent().getStringExtra("url"));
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
