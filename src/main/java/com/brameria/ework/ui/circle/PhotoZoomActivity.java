/*
 * Full-screen pager that shows the images passed in the intent, starting at a given index, with a
 * "current/total" counter. init builds one PhotoView per ImageBean up front and stores each image
 * URL in that view's tag. The adapter loads a view's image the first time the pager instantiates
 * it, then clears the tag so later passes reuse the loaded view. The page-change listener keeps
 * the counter in step with the pager.
 */
package com.brameria.ework.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.ImageBean;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.widget.ZoomViewPage;
import com.brameria.ework.widget.photoview.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片放大界面
 * 
 */
public class PhotoZoomActivity extends BaseActivity {

	@ViewInject(R.id.zoom_pager)
	private ZoomViewPage zoom_pager;
	@ViewInject(R.id.zoom_number)
	private TextView zoom_number;

	private List<ImageBean> imgs;
	private List<PhotoView> photos;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_zoomphoto);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// position is zero-based and defaults to 0. imgs must be present, because the loop below
		// iterates it directly.
		position = getIntent().getIntExtra("position", 0);
		imgs = (List<ImageBean>) getIntent().getSerializableExtra("imgs");

		photos = new ArrayList<>();
		for (ImageBean img : imgs) {
			PhotoView photoView = new PhotoView(getBaseContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setBackgroundColor(Color.TRANSPARENT);
			photoView.setTag(img.img);
			photos.add(photoView);
		}

		// The counter is one-based: position 2 in a list of 5 shows 3/5.
		zoom_number.setText((position + 1) + "/" + imgs.size());
		zoom_pager.setAdapter(new MyPagerAdapter());
		zoom_pager.setCurrentItem(position);

		zoom_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				zoom_number
						.setText((position + 1) + "/" + imgs.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View v) {
		finish();
	}

	/**
	 * Reuses the views built in init instead of creating new ones, so each PhotoView is added to
	 * and removed from the container but never recreated.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = photos.get(position);
			Object tag = photoView.getTag();
			// the tag holds the not yet loaded image url
			if (tag != null) {
				// The image is sized to the screen width and two thirds of the screen height.
				PicassoUtils.loadCenterCrop(getBaseContext(), photoView
						.getTag().toString(), App.screenWidth, App.screenHeight
						* 2 / 3, photoView);
				// Clearing the tag marks the view as loaded, so instantiating this page again
				// after destroyItem skips a second load.
				photoView.setTag(null);
			}
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(photos.get(position));
		}

	}
}
