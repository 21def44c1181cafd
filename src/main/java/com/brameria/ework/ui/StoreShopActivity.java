/*
 * Shows the store web page in a WebView with JavaScript enabled and cache-first loading, keeps
 * every followed link inside that view, and closes when the title bar is tapped. The WebView is
 * resumed along with the activity and destroyed in onDestroy.
 */
package com.brameria.ework.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brameria.ework.App;
import com.brameria.ework.R;

public class StoreShopActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout id_shoping_title;
	private WebView mStoreShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_store_shop);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		id_shoping_title = (RelativeLayout) findViewById(R.id.id_shoping_title);
		id_shoping_title.setOnClickListener(this);

		mStoreShop = (WebView) findViewById(R.id.id_store_shop_webview);
		mStoreShop.loadUrl("http://mall.example");
		WebSettings settings = mStoreShop.getSettings();
		settings.setJavaScriptEnabled(true);
		// Serves cached content whenever it exists, even if stale, and goes to the network only
		// when nothing is cached.
		mStoreShop.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mStoreShop.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		mStoreShop.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// No WebView method may be called after destroy.
		mStoreShop.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.id_shoping_title:
			finish();
			break;

		default:
			break;
		}

	}
}
