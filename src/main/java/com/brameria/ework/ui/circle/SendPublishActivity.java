/*
 * Builds a post from typed text and picked photos. It shows the photos as thumbnails in a grid
 * whose last cell is an add button, zips the selected image paths on a background thread, then
 * sends the user id, text, type and zip through a publish request. The list selectImages holds the
 * picked photos and bitmaps holds their thumbnails in the same order plus a trailing add icon. The
 * adapter, the picker result handler and the delete buttons keep both lists in step. A successful
 * upload returns RESULT_OK with the launching intent and finishes.
 */
package com.brameria.ework.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.dialog.ZipFileDialog;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.CircleRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.BitmapUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ZipUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPublishActivity extends BaseActivity {

	@ViewInject(R.id.send_content)
	private EditText send_content;
	@ViewInject(R.id.send_photos)
	private GridView send_photos;
	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;

	private ImageAdapter imageAdapter;
	/**
	 * One thumbnail per entry of selectImages, in the same order, followed by the add-button image
	 * as the final element; the adapter relies on the last index being the add cell.
	 */
	private List<Bitmap> bitmaps;
	private ArrayList<PhotoBean> selectImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_sendpublish);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		selectImages = new ArrayList<PhotoBean>();
		bitmaps = new ArrayList<Bitmap>();
		// Seeds the add icon so an empty selection still shows one tappable add cell.
		bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.circle_btn_add));
		imageAdapter = new ImageAdapter();
		send_photos.setAdapter(imageAdapter);
	}

	@OnClick(R.id.titlebar_back)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		String content = send_content.getText().toString().trim();
		// Checks run in order: empty text first, then no photos, then more than nine photos; only
		// if all pass is anything sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("内容不能为空！");
		} else if (selectImages.size() == 0) {
			ToastUtils.showToast("照片不能为空！");
		} else if (selectImages.size() > 9) {
			ToastUtils.showToast("最多选择9张图片！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", App.userInfo.id);
			params.put("content", content);
			// Taken from the launching intent; getStringExtra yields null when the extra is
			// absent.
			params.put("type", getIntent().getStringExtra("type"));
			// Zipping runs on a background thread so the UI stays responsive; the upload starts
			// only after it finishes.
			new ZipTask(params).execute();
		}
	}

	private class ZipTask extends AsyncTask<Void, Void, Void> {

		/**
		 * params carries the form fields; files receives a single "imgs" entry holding whatever
		 * zipImage returns.
		 */
		private Map<String, Object> params, files;
		private ZipFileDialog zipDialog;

		public ZipTask(Map<String, Object> params) {
			this.params = params;
			files = new HashMap<String, Object>();
			zipDialog = new ZipFileDialog(SendPublishActivity.this);
		}

		protected void onPreExecute() {
			zipDialog.show();
			// The send button stays disabled from here until onPostExecute, so repeated taps
			// cannot start a second zip.
			titlebar_right.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<String> paths = new ArrayList<String>();
			// Reads the activity's current selection from the background thread.
			for (PhotoBean photoBean : selectImages) {
				paths.add(photoBean.path);
			}
			files.put("imgs", ZipUtils.zipImage(paths));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			zipDialog.dismiss();
			titlebar_right.setEnabled(true);
			// Runs on the main thread after zipping; only the success path is handled here, so it
			// sets the result and closes the screen.
			CircleRequest.publishContent(new UploadDialog(SendPublishActivity.this), params, files,
					new SimpleCallBack() {
						public void onSuccess(String json) {
							setResult(RESULT_OK, getIntent());
							finish();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// The picker was given the current selection as its default, so its result replaces
			// the whole list rather than adding to it.
			selectImages = (ArrayList<PhotoBean>) data.getSerializableExtra("extra_list_select");
			if (selectImages != null) {
				// Rebuilds the thumbnails from scratch so they match the new selection exactly.
				bitmaps.clear();
				bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.circle_btn_add));
				for (PhotoBean photoBean : selectImages) {
					// Inserting at size()-1 keeps the add icon last: with only the icon (size 1)
					// the first photo goes to index 0, and at size 2 the next goes to index 1.
					bitmaps.add(bitmaps.size() - 1,
							BitmapUtils.cropBitmap(BitmapUtils.getBitmap(photoBean.path, 80)));
				}
				imageAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast("添加失败！");
			}
		}
	}

	private class ImageAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_circle_sendpublish, null);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.item_close = convertView.findViewById(R.id.item_close);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bitmap bitmap = bitmaps.get(position);
			// Each thumbnail becomes a square a quarter of the grid's current width.
			int iconSize = send_photos.getWidth() / 4;
			holder.item_icon.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
			holder.item_icon.setImageBitmap(bitmap);

			// Every position before the last is a photo; the last is the add cell.
			if (position < bitmaps.size() - 1) {
				holder.item_close.setVisibility(View.VISIBLE);
				holder.item_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by index from selectImages but by object from bitmaps; both
						// refer to the same photo because the two lists share one ordering.
						selectImages.remove(position);
						bitmaps.remove(bitmap);
						if (!bitmap.isRecycled()) {
							// The thumbnail is no longer shown anywhere once removed, so its pixel
							// memory is released.
							bitmap.recycle();
						}
						imageAdapter.notifyDataSetChanged();
					}
				});
				// Recycled row views may still carry the add cell's listener, so it is cleared on
				// photo cells.
				holder.item_icon.setOnClickListener(null);
			} else {
				holder.item_close.setVisibility(View.GONE);
				holder.item_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Opens the picker in multi-select mode with request code 0; its result
						// comes back in onActivityResult.
						bundle.putBoolean("extra_multi_select", true);
						bundle.putSerializable("extra_list_default", selectImages);
						ActivityUtils.startActivityForResult(SendPublishActivity.this, SelectPhotoActivity.class, 0,
								bundle);
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView item_icon;
			View item_close;
		}
	}

	/**
	 * Registers this activity with the App instance's activity list.
	 */
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
