/*
 * Shows one user's avatar and nickname, taken from the launching intent's "photo" and "nickname"
 * extras, and then fills a photo strip with that user's images. The strip is filled by sending the
 * "userId" extra through CircleRequest.myPhotoImg and parsing the reply as a PhotoResponse. Views
 * are bound by xUtils injection in onCreate, so init must run after ViewUtils.inject.
 */
package com.brameria.ework.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.ImageBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.CircleRequest;
import com.brameria.ework.net.response.PhotoResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @描述：个人详情显示页面
 */
public class DetailsInfoActivity extends BaseActivity {
	@ViewInject(R.id.detailsinfo_photo)
	private ImageView detailsinfo_photo;
	@ViewInject(R.id.detailsinfo_name)
	private TextView detailsinfo_name;
	@ViewInject(R.id.detailsinfo_photos)
	private LinearLayout detailsinfo_photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_detailsinfo);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		// 用户头像
		PicassoUtils.load(this, (getIntent().getStringExtra("photo")),
				DensityUtils.dip2px(70), detailsinfo_photo);
		detailsinfo_name.setText(getIntent().getStringExtra("nickname"));

		Map<String, Object> params = new HashMap<String, Object>();
		// getStringExtra yields null when the extra is absent, so the request map can then carry a
		// null userId.
		params.put("userId", getIntent().getStringExtra("userId"));
		// 用户的照片墙请求
		CircleRequest.myPhotoImg(new LoadingDialog(this), params,
				new ErrorCallBack() {
					@Override
					public void onSuccess(String json) {
						PhotoResponse response = JsonHelper.jsonToObject(json,
								PhotoResponse.class);
						// Each returned image becomes a new fixed-size view, 80 by 70 dp with 10
						// dp left padding, loaded from its small-image URL and appended to the
						// strip in response order.
						for (ImageBean image : response.list) {
							ImageView imageView = new ImageView(
									getBaseContext());
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
									DensityUtils.dip2px(80),
									DensityUtils.dip2px(70));
							imageView.setLayoutParams(layoutParams);
							imageView.setPadding(DensityUtils.dip2px(10), 0, 0,
									0);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							PicassoUtils.load(DetailsInfoActivity.this,
									image.smImg, DensityUtils.dip2px(70),
									imageView);
							detailsinfo_photos.addView(imageView);
						}
					}
				});
	}

	/**
	 * Tapping the photo area closes the screen in the same way as the back button.
	 */
	@OnClick(R.id.photos)
	public void photosClick(View v) {
		finish();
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
