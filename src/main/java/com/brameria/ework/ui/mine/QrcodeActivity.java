/*
 * Displays the QR code image whose URL arrives in the "qrcode" intent extra, loaded once in
 * onCreate at 200dp, with a back button that finishes the page.
 */
package com.brameria.ework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 二维码页面
 * 
 */
public class QrcodeActivity extends BaseActivity {
	@ViewInject(R.id.qrcode_image)
	private ImageView qrcode_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine_qrcode);
		ViewUtils.inject(this);
		// Read after inject so qrcode_image is already set; MineActivity fills this extra from
		// App.userInfo.qrcode.
		String qrcode = getIntent().getStringExtra("qrcode");
		PicassoUtils.load(this, qrcode, DensityUtils.dip2px(200), qrcode_image);
	}

	/**
	 * 后退
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(QrcodeActivity.this);
	}
}
