/*
 * Lets the user pick an image with the system content picker, reads a QR code from it with ZXing,
 * and invites the person the code names into the group given in the "groupnum" extra.
 * onActivityResult filters the picker's reply. decode turns the image into a luminance source and
 * returns the code's text, or null. invite chains two server requests and starts the second only
 * from the first one's success callback. The screen closes once the second request succeeds.
 */
package com.brameria.ework.ui.team.twoDimensionCode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.InputStream;

/**
 * 扫码邀请成员：从相册选一张二维码图片并识别。二维码内容是对方的手机号，先查出对方的用户id
 * （/team/getUserIdByTelPhone.do），再把他加入 extra "groupnum" 的团队（/team/createGroupUser.do）。
 */
public class CaptureActivity extends BaseActivity {

	/**
	 * The request code that onActivityResult matches to recognise the picker's reply.
	 */
	private static final int REQUEST_IMAGE = 0;
	private String groupnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_capture);
		ViewUtils.inject(this);
		groupnum = getIntent().getStringExtra("groupnum");
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.capture_pick)
	public void pickClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies for other request codes, a cancelled picker and a missing result intent are all
		// ignored.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			String code = decode(data);
			if (code == null) {
				ToastUtils.showToast("未识别到二维码");
			} else {
				invite(code);
			}
		}
	}

	/**
	 * 读出图片里二维码的文字，识别不出时返回null。
	 */
	private String decode(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// One ARGB int per pixel, e.g. 1000×800 needs 800,000 ints; getPixels fills them row
			// by row with a stride equal to the width.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	private void invite(String telephone) {
		TeamRequest.team_getUserIdByTelPhone(new LoadingDialog(this), telephone, new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				TeamResponse response = JsonHelper.jsonToObject(json, TeamResponse.class);
				// Nested in the first callback so that the user id from the first response is
				// available; groupnum comes from the launching intent.
				TeamRequest.createGroupUser(new LoadingDialog(CaptureActivity.this), response.userId, groupnum,
						new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								ToastUtils.showToast("邀请成员成功");
								finish();
							}
						});
			}
		});
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
