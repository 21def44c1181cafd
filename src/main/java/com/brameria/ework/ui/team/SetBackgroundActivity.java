/*
 * Lets the user choose a background picture from the gallery or the camera, and stores its file
 * path in shared preferences under "key_backgroundPath". The title shows the intent's "name"
 * extra. Gallery picks go through ACTION_GET_CONTENT with IMAGE_CODE, and the returned content URI
 * is resolved to a file path through the MediaStore DATA column. Camera shots go through
 * ACTION_IMAGE_CAPTURE with CAMARA_CODE and are written straight to bg.jpg under PHOTO_DIR, so
 * every new photo overwrites the last one. Nothing is saved unless the result code is RESULT_OK.
 */
package com.brameria.ework.ui.team;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.SharedPrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

/**
 * 设置背景
 *
 */
public class SetBackgroundActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	private View titlebar_view;
	private String titleName;
	private LinearLayout layout_photoAlbum;
	private LinearLayout layout_camera;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * The two request codes tell gallery results from camera results in onActivityResult, so they
	 * must stay different.
	 */
	private final int IMAGE_CODE = 0;
	private final int CAMARA_CODE = 1;
	private File mCurrentPhotoFile;
	/**
	 * Folder on external storage for camera output; doTakePhoto creates it on demand.
	 */
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/ework/pic");
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_setbackground);
		titleName = getIntent().getStringExtra("name");
		// Injection fills titlebar_name, so it has to run before initView sets the title text.
		ViewUtils.inject(this);
		initView();
	}
	
	@OnClick({ R.id.titlebar_iv_back })
	public void backClick(View v) {
		finish();
	}
	

	public void initView(){
		titlebar_name.setText(titleName);
		layout_camera=(LinearLayout) findViewById(R.id.layout_camera);
		layout_photoAlbum=(LinearLayout) findViewById(R.id.layout_photoAlbum);
		layout_camera.setOnClickListener(this);
		layout_photoAlbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_camera:
			doTakePhoto();
			break;
		case R.id.layout_photoAlbum:
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
			break;
		}
	}
	
	public void doTakePhoto() {
		String status= Environment.getExternalStorageState();
		// The photo file lives on external storage, so the camera is launched only when that
		// storage is mounted.
		if(status.equals(Environment.MEDIA_MOUNTED)){
			try {
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
				// Fixed file name: each capture replaces the previous background photo at the same
				// path.
				mCurrentPhotoFile = new File(PHOTO_DIR, "bg.jpg");// 给新照的照片文件命名
				final Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to this file, so onActivityResult takes the path from
				// mCurrentPhotoFile rather than from the returned data.
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intentCamera, CAMARA_CODE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有照相机程序", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			if (requestCode == IMAGE_CODE) {
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					// Decodes the picked image. An unreadable image throws IOException here, which
					// skips saving the path.
					MediaStore.Images.Media.getBitmap(resolver,
							originalUri); // 读取bitmap图片
					// 获取图片的路径：
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询图片的路径
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 获得图片路径所在列的索引值
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					if (column_index >= 0 && cursor.moveToFirst()) {
						// 最后根据索引值获取图片路径
						path = cursor.getString(column_index);
						// Reached only when the cursor has a DATA column and a first row;
						// otherwise the previously saved path stays.
						SharedPrefUtils.saveString("key_backgroundPath", path);
					}
				} catch (IOException e) {
				}
			}
			if (requestCode == CAMARA_CODE) {
				// mCurrentPhotoFile is set only in doTakePhoto, so it is null if this instance did
				// not start the capture. Rebuilding it from the same folder and name yields the
				// same path the camera wrote to.
				if (mCurrentPhotoFile == null) {
					mCurrentPhotoFile = new File(PHOTO_DIR, "bg.jpg");
				}
				SharedPrefUtils.saveString("key_backgroundPath", mCurrentPhotoFile.getAbsolutePath());
			}
		}
	}
	
	/**
	 * 添加activity
	 */
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
