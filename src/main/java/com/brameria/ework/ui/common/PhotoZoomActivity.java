/*
 * Shows the image paths from the "paths" extra in a swipeable pager. It opens at the "position"
 * extra and shows a "current/total" counter. One PhotoView per path is created up front, with its
 * path held in the view's tag. The first time a page is instantiated, Picasso loads the image and
 * the tag is cleared, so each image is requested only once. The pager reuses these same views
 * whenever pages are added again. A missing or empty path list leaves the pager without an
 * adapter.
 */
package com.brameria.ework.ui.common;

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
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.widget.ZoomViewPage;
import com.brameria.ework.widget.photoview.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoZoomActivity extends BaseActivity {

	@ViewInject(R.id.zoom_pager)
	private ZoomViewPage zoom_pager;

	@ViewInject(R.id.zoom_number)
	private TextView zoom_number;

	private int position;

	private List<String> paths;

	private List<PhotoView> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_zoomphoto);

		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Defaults to 0, the first photo.
		position = getIntent().getIntExtra("position", 0);

		paths = getIntent().getStringArrayListExtra("paths");
		// With nothing to show, the pager gets no adapter and only the back button works.
		if (paths == null || paths.size() == 0) {
			return;
		}

		photos = new ArrayList<PhotoView>();
		for (String path : paths) {
			PhotoView photoView = new PhotoView(getBaseContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setBackgroundColor(Color.TRANSPARENT);
			// The tag holds the path until the page is first shown; a null tag then means the load
			// was already started.
			photoView.setTag(path);
			photos.add(photoView);
		}

		// The counter is 1-based: position 2 of 5 paths shows "3/5".
		zoom_number.setText((position + 1) + "/" + paths.size());
		zoom_pager.setAdapter(new MyPagerAdapter());
		// Set after the adapter, so the pager can jump straight to the requested page.
		zoom_pager.setCurrentItem(position);
		zoom_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				zoom_number.setText((i + 1) + "/" + paths.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = photos.get(position);
            // Revisiting a page finds the tag cleared and skips the load, keeping the image
            // already in the view.
            if (photoView.getTag() != null) {
                String path = photoView.getTag().toString();
                // The image is scaled to fit within the screen width and two thirds of the height,
                // keeping its aspect ratio. On a 1080x1920 screen that box is 1080x1280.
                Picasso.with(getBaseContext()).load(path).resize(App.screenWidth, (App.screenHeight * 2 / 3)).centerInside().into(photoView);
                photoView.setTag(null);
            }
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager and stays in photos, so it can be added
			// again with its image intact.
			container.removeView(photos.get(position));
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
