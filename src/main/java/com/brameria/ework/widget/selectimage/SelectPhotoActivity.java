/*
 * Photo picker screen listing image file paths from the external MediaStore in a three-column
 * grid, with an optional camera cell first. Taps toggle a photo in selectImages, matched by path
 * and capped at maxCount. The preview button shows the current count. The right title button
 * returns the selection under EXTRA_LIST_SELECT. The camera cell stores its target path in shared
 * preferences under "key_camera_path" before launching the capture, and onActivityResult reads it
 * back, returns it as the only selection and finishes.
 */
package com.brameria.ework.widget.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.common.PhotoZoomActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片选择
 */
public class SelectPhotoActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	//最大数量
	public static final String EXTRA_MAX_COUNT = "extra_max_count";
	//是否显示相机
	public static final String EXTRA_SHOW_CAMERA = "extra_show_camera";
	//是否多选
	public static final String EXTRA_MULTI_SELECT = "extra_multi_select";
	//之前选择的数据集合
	public static final String EXTRA_LIST_DEFAULT = "extra_list_default";
	//选中的数据集合
	public static final String EXTRA_LIST_SELECT = "extra_list_select";

	/**
	 * Grid content; when showCamera is set, index 0 is a path-less placeholder for the camera
	 * cell.
	 */
	private ArrayList<PhotoBean> images;
	private ArrayList<PhotoBean> selectImages;
	private GridView photo_list;
	private PhotoAdapter photoAdapter;
	@ViewInject(R.id.photo_preview)
	private Button photo_preview;

	private int maxCount;
	private boolean showCamera;
	private boolean multiSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.y_selectphoto_layout);
		ViewUtils.inject(this);
		// Defaults are up to 9 photos, camera shown and single selection; single selection forces
		// the cap to 1 whatever was passed.
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		multiSelect = getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false);
		if (!multiSelect) {
			maxCount = 1;
		}
		// Earlier choices from the caller are pre-checked; with none passed the selection starts
		// empty.
		selectImages = (ArrayList<PhotoBean>) getIntent().getSerializableExtra(EXTRA_LIST_DEFAULT);
		if (selectImages == null) {
			selectImages = new ArrayList<PhotoBean>();
		}
		// For example, 2 prior choices with a cap of 9 show "预览 (2/9)".
		if (selectImages.size() > 0) {
			photo_preview.setVisibility(View.VISIBLE);
			photo_preview.setText("预览 (" + selectImages.size() + "/" + maxCount
					+ ")");
		} else {
			photo_preview.setVisibility(View.GONE);
			photo_preview.setText("预览");
		}
		photo_list = (GridView) findViewById(R.id.photo_list);
		images = new ArrayList<PhotoBean>();
		photoAdapter = new PhotoAdapter();
		photo_list.setAdapter(photoAdapter);
		// Loader id 0 leads to onCreateLoader, and results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle paramBundle) {
		// Only the file path column is queried, sorted by path ascending.
		return new CursorLoader(this, Media.EXTERNAL_CONTENT_URI, new String[] {
				Media.DATA }, null, null, Media.DATA + " ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> paramLoader,
			Cursor paramCursor) {
		// The list is rebuilt on each load, so a reload does not duplicate entries.
		images.clear();
		if (showCamera) {
			images.add(new PhotoBean());
		}
		if (paramCursor != null) {
			while (paramCursor.moveToNext()) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.path = paramCursor.getString(paramCursor
						.getColumnIndexOrThrow(Media.DATA));
				// Rows without a path are skipped, so only the camera placeholder has an empty
				// path, which getView relies on.
				if (TextUtils.isEmpty(photoBean.path)) {
					continue;
				}
				images.add(photoBean);
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> paramLoader) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection was cleared when the camera opened, so the new shot becomes the only
		// result.
		if (resultCode == Activity.RESULT_OK) {
			try {
				PhotoBean photoBean = new PhotoBean();
				photoBean.path = SharedPrefUtils.readString("key_camera_path");
				selectImages.add(photoBean);
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(EXTRA_LIST_SELECT, selectImages);
				intent.putExtras(bundle);
				SelectPhotoActivity.this.setResult(Activity.RESULT_OK, intent);
			} catch (Exception e) {
			}
		}
		// Runs on every result, so a cancelled capture also clears the stored path and closes the
		// picker without setting a result, leaving the default RESULT_CANCELED.
		SharedPrefUtils.saveString("key_camera_path", "");
		finish();
	}

	/**
	 * Compares by path rather than identity, so a PhotoBean passed in from the caller matches the
	 * grid entry for the same file; entries need a non-null path.
	 */
	private boolean containsPhoto(ArrayList<PhotoBean> photos,
			PhotoBean photoBean) {
		for (PhotoBean photo : photos) {
			if (photo.path.equals(photoBean.path)) {
				return true;
			}
		}
		return false;
	}

	private void removePhoto(ArrayList<PhotoBean> photos,
			PhotoBean photoBean) {
		for (PhotoBean photo : photos) {
			if (photo.path.equals(photoBean.path)) {
				photos.remove(photo);
				// The break stops the for-each right after the removal, which would otherwise
				// throw ConcurrentModificationException on the next step.
				break;
			}
		}
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		// The selection goes back in the launching intent, under EXTRA_LIST_SELECT.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_LIST_SELECT, selectImages);
		intent.putExtras(bundle);
		SelectPhotoActivity.this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.photo_preview)
	public void previewClick(View v) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoBean photo : selectImages) {
			paths.add("file://" + photo.path);
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("paths", paths);
		ActivityUtils.startActivity(this, PhotoZoomActivity.class,bundle);
	}

	private class PhotoAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.y_selectphoto_item, null);
				holder.item_bg = (ImageView) convertView
						.findViewById(R.id.item_bg);
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.item_select = (ImageView) convertView
						.findViewById(R.id.item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Three cells share the screen width less a margin; for instance, a 1080 px screen and
			// a 24 px margin give 352 px. A width of 0 or less falls back to dip2px(150).
			int itemSize = (App.screenWidth - DensityUtils.dip2px(8)) /3;
			if (itemSize <= 0) {
				itemSize = DensityUtils.dip2px(150);
			}
			holder.item_image.setLayoutParams(new FrameLayout.LayoutParams(
					itemSize, itemSize));

			final PhotoBean photo = images.get(position);
			// An empty path marks the camera cell, which shows only its background.
			if (TextUtils.isEmpty(photo.path)) {
				holder.item_bg.setBackgroundResource(R.drawable.y_selectphoto_camera);
				holder.item_image.setVisibility(View.INVISIBLE);
				holder.item_select.setVisibility(View.INVISIBLE);
			} else {
				holder.item_bg
						.setBackgroundResource(R.drawable.y_selectphoto_default);
				holder.item_image.setVisibility(View.VISIBLE);
				Picasso.with(getBaseContext())
						.load("file://" + photo.path)
						.resize(itemSize, itemSize).centerInside()
						.into(holder.item_image);
				holder.item_select.setVisibility(View.VISIBLE);
				// The check mark is recomputed on each bind because recycled views keep the last
				// state.
				if (containsPhoto(selectImages, photo)) {
					holder.item_select
							.setImageResource(R.drawable.y_selectphoto_select);
				} else {
					holder.item_select
							.setImageResource(R.drawable.y_selectphoto_unselect);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 is the camera only when showCamera is set; otherwise it is an
					// ordinary photo.
					if (showCamera && position == 0) {
						selectImages.clear();
						String saveDir = Environment
								.getExternalStorageDirectory() + "/jiuniOk/camera";
						File localFile = new File(saveDir);
						if (!localFile.exists()) {
							localFile.mkdirs();
						}
						String imagePath = saveDir + "/IMG_"
								+ System.currentTimeMillis() + ".jpg";
						// The path is saved before launch because onActivityResult reads it from
						// shared preferences, not from the returned intent.
						SharedPrefUtils.saveString("key_camera_path", imagePath);
						Intent localIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// "output" is the MediaStore.EXTRA_OUTPUT key, asking the camera to write
						// to this file.
						localIntent.putExtra("output",
								Uri.fromFile(new File(imagePath)));
						localIntent.putExtra("android.intent.extra.videoQuality",
								1);
						startActivityForResult(localIntent, 0);
					} else {
						// The cap blocks only adding: in single-select mode with one choice,
						// another photo can be picked only after deselecting the first.
						if (!containsPhoto(selectImages, photo)
								&& selectImages.size() >= maxCount) {
							ToastUtils.showToast( "已经达到最高选择数量");
							return;
						}
						if (containsPhoto(selectImages, photo)) {
							removePhoto(selectImages, photo);
						} else {
							selectImages.add(photo);
						}

						if (selectImages.size() > 0) {
							photo_preview.setVisibility(View.VISIBLE);
							photo_preview.setText("预览 ("+ selectImages.size() + "/" + maxCount + ")");
						} else {
							photo_preview.setVisibility(View.GONE);
							photo_preview.setText("预览");
						}
						// Rebinds the visible cells so the check marks match selectImages.
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView item_bg;
			private ImageView item_image;
			private ImageView item_select;
		}
	}

}
