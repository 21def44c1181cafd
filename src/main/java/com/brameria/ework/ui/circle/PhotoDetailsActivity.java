/*
 * Pages through the full-size images of a PublishBean received as the "publish" extra. init builds
 * one PhotoView per image up front and stores each image URL in the view's tag. MyPagerAdapter
 * hands out those same views, loading an image with Picasso only while its tag is set and then
 * clearing the tag. A later visit to a page therefore reuses the view that already holds the
 * image. The right title-bar button creates a SaveImageDialog for the image on the current page.
 */
package com.brameria.ework.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.ImageBean;
import com.brameria.ework.bean.circle.PublishBean;
import com.brameria.ework.dialog.SaveImageDialog;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.widget.ZoomViewPage;
import com.brameria.ework.widget.photoview.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述：相片详情展示页
 */
public class PhotoDetailsActivity extends BaseActivity {
	@ViewInject(R.id.details_pager)
	private ZoomViewPage details_pager;
	@ViewInject(R.id.details_content)
	private TextView details_content;

	private PublishBean publish;
	private List<PhotoView> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_photodetails);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		publish = (PublishBean) getIntent().getSerializableExtra("publish");
		photos = new ArrayList<PhotoView>();
		for (ImageBean image : publish.imgs) {
			PhotoView imageview = new PhotoView(getBaseContext());
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setBackgroundColor(Color.TRANSPARENT);
			// The tag holds the full image URL, not the small one, and it stays set until the page
			// is first shown.
			imageview.setTag(image.img);
			photos.add(imageview);
		}
		details_content.setText(publish.content);
		details_pager.setAdapter(new MyPagerAdapter());
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		// photos was built in the same order as publish.imgs, so the pager's current index selects
		// the matching image.
		String savePath = publish.imgs.get(details_pager.getCurrentItem()).img;

		new SaveImageDialog(PhotoDetailsActivity.this, savePath);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the PhotoView itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			PhotoView imageview = photos.get(position);
			// the image URL is kept in the tag until it is first loaded
			if (imageview.getTag() != null) {
				String url = imageview.getTag().toString();
				Picasso.with(getBaseContext())
						.load(url)
						.resize(App.screenWidth,
								App.screenHeight * 2 / 3).centerInside()
						.into(imageview);
				imageview.setTag(null);
			}
			viewGroup.addView(imageview);
			return imageview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached but kept in photos, so a later instantiateItem re-adds it with
			// its image already loaded.
			container.removeView(photos.get(position));
		}
	}

}
