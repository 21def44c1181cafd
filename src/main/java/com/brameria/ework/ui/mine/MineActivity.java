/*
 * Shows the signed-in user's profile from App.userInfo. From here the user can change the avatar,
 * edit the nickname, view the QR code or open subscriptions. onResume refills the fields from
 * App.userInfo, so edits made on pages it launches show on return. A photo picked in
 * SelectPhotoActivity has its path handed to ZipTask, which compresses the image off the main
 * thread and then uploads it with UserInfoRequest.updateUserPhoto. On success the new photo URL is
 * written to App.userInfo, saved through ObjectUtils.saveUserInfo and loaded into the avatar view.
 */
package com.brameria.ework.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.UserInfoRequest;
import com.brameria.ework.net.response.UpdatePhotoResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ZipUtils;
import com.brameria.ework.widget.CircleImageView;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息页面
 * 
 */
public class MineActivity extends BaseActivity {
	@ViewInject(R.id.mine_info_photo)
	private CircleImageView mine_info_photo;

	@ViewInject(R.id.mine_info_nickname)
	private TextView mine_info_nickname;

	@ViewInject(R.id.mine_info_phone)
	private TextView mine_info_phone;

	@ViewInject(R.id.mine_info_name)
	private TextView mine_info_name;

	@ViewInject(R.id.mine_info_sex)
	private TextView mine_info_sex;

	@ViewInject(R.id.mine_info_age)
	private TextView mine_info_age;

	@ViewInject(R.id.mine_info_qrcode)
	private ImageView mine_info_qrcode;

	@ViewInject(R.id.mine_info_specialty)
	private TextView mine_info_specialty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine);
		// Fields are filled in onResume rather than here, so they refresh whenever the page comes
		// back to the front.
		ViewUtils.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PicassoUtils.load(this, App.userInfo.photo, DensityUtils.dip2px(50), mine_info_photo);// 头像
		mine_info_nickname.setText(App.userInfo.nickname);// 昵称
		mine_info_phone.setText(App.userInfo.telephone);// 手机号码
		mine_info_name.setText(App.userInfo.realname);// 真实姓名
		// sex "0" shows 男 and "1" shows 女; any other value leaves the text as it was.
		if (App.userInfo.sex.equals("0")) {
			mine_info_sex.setText("男");
		} else if (App.userInfo.sex.equals("1")) {
			mine_info_sex.setText("女");
		}
		mine_info_age.setText(App.userInfo.age);// 年龄
		PicassoUtils.load(this, App.userInfo.qrcode, DensityUtils.dip2px(35), mine_info_qrcode);// 二维码
		mine_info_specialty.setText(App.userInfo.hobby);// 擅长工种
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

	/**
	 * 选择头像
	 * 
	 * @param v
	 */
	@OnClick(R.id.mine_info_layout_photo)
	public void photoClick(View v) {
		// Request code 0; onActivityResult checks only the result code, not this value.
		ActivityUtils.startActivityForResult(MineActivity.this, SelectPhotoActivity.class, 0);
	}

	/**
	 * 修改昵称
	 * 
	 * @param v
	 */
	@OnClick(R.id.mine_info_layout_nickname)
	public void nicknameClick(View v) {
		startActivity(new Intent(MineActivity.this, UpdateNicknameActivity.class));
	}

	/**
	 * 查看二维码
	 * 
	 * @param v
	 */
	@OnClick(R.id.mine_info_layout_qrcode)
	public void qrcodeClick(View v) {
		Bundle bundle = new Bundle();
		// QrcodeActivity reads the image URL back under the same "qrcode" key.
		bundle.putString("qrcode", App.userInfo.qrcode);
		ActivityUtils.startActivity(MineActivity.this, QrcodeActivity.class, bundle);
	}

	/**
	 * 我的订阅
	 * 
	 * @param v
	 */
	@OnClick(R.id.mine_info_layout_subscription)
	public void subscriptionClick(View v) {
		ActivityUtils.startActivity(MineActivity.this, SubscriptionActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception while reading the result, such as an empty selection list, is swallowed,
		// leaving the avatar unchanged.
		try {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<PhotoBean> list = (ArrayList<PhotoBean>) data.getSerializableExtra("extra_list_select");
				// Only the first selected photo is used.
				String path = list.get(0).path;
				Log.i("devtag", "地址是:" + path);
				if (TextUtils.isEmpty(path)) {
					ToastUtils.showToast("无法获取图片");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					// The request identifies the user by id; the compressed image goes separately
					// in the files map.
					params.put("id", App.userInfo.id);
					new ZipTask(path, params).execute();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(MineActivity.this);
	}

	/**
	 * 压缩
	 * 
	 */
	private class ZipTask extends AsyncTask<Void, Void, Void> {
		/**
		 * params is passed in by the caller. files is filled in doInBackground and read in
		 * onPostExecute, which AsyncTask runs in that order.
		 */
		private Map<String, Object> params;
		private Map<String, Object> files;
		private String path;

		public ZipTask(String path, Map<String, Object> params) {
			this.path = path;
			this.params = params;
			files = new HashMap<String, Object>();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Compression runs on the background thread, and its result is stored under the
			// "bigphoto" key.
			files.put("bigphoto", ZipUtils.zipHeadImage(path, 10, 96, 160));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The upload starts back on the main thread after compression, where the two dialogs
			// handed to the request can be created.
			LoadingDialog dialog = new LoadingDialog(MineActivity.this);
			UserInfoRequest.updateUserPhoto(dialog, new UploadDialog(MineActivity.this), params, files, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					// Only the photo field of the response is used; userInfo is saved again so the
					// new URL is stored with the rest of it.
					UpdatePhotoResponse response = JsonHelper.jsonToObject(json, UpdatePhotoResponse.class);
					App.userInfo.photo = response.photo;
					ObjectUtils.saveUserInfo(App.userInfo);
					PicassoUtils.load(MineActivity.this, App.userInfo.photo, DensityUtils.dip2px(50), mine_info_photo);
				}
			});
		}
	}
}
