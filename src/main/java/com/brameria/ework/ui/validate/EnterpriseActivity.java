/*
 * Enterprise verification screen: it collects four photos (ID card, business licence, tax
 * registration certificate and premises scene) plus a referral code, and uploads them for review.
 * init reads the current status string and either makes the photo slots and submit button
 * clickable or shows the stored server images read-only. Each photo is chosen in
 * SelectPhotoActivity. The returned path is saved in shared preferences in onActivityResult and
 * drawn from there in onResume. Submitting checks every field, then ZipTask compresses the images
 * off the main thread and uploads them. In first-registration mode, a successful upload makes
 * mHandler log in again and open MainActivity.
 */
package com.brameria.ework.ui.validate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.dialog.ZipFileDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.FinishCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.LoginRequest;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.AppUtils;
import com.brameria.ework.utils.BitmapUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.brameria.ework.utils.ZipUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnterpriseActivity extends BaseActivity implements View.OnClickListener {

	// 标题栏
	@ViewInject(R.id.titlebar_left)
	private View titlebar_left;
	// 上传图片
	private final int CARD = 1;
	/**
	 * These values, together with CARD above, are both the request codes handed to the photo
	 * picker and the cases onActivityResult switches on, so they must stay distinct.
	 */
	private final int SHOP = 2;
	private final int TAX = 3;
	private final int SCENE = 4;
	/**
	 * Set just before the picker is launched; the result is routed by requestCode, not by this
	 * field.
	 */
	private int photoType;
	@ViewInject(R.id.validate_card)
	private View validate_card;
	@ViewInject(R.id.validate_shop)
	private View validate_shop;
	@ViewInject(R.id.validate_tax)
	private View validate_tax;
	@ViewInject(R.id.validate_scene)
	private View validate_scene;
	// 显示选择的图片
	@ViewInject(R.id.validate_iv_card)
	private ImageView validate_iv_card;
	@ViewInject(R.id.validate_iv_shop)
	private ImageView validate_iv_shop;
	@ViewInject(R.id.validate_iv_tax)
	private ImageView validate_iv_tax;
	@ViewInject(R.id.validate_iv_scene)
	private ImageView validate_iv_scene;
	// 推荐码
	@ViewInject(R.id.validate_code)
	private View validate_code;
	@ViewInject(R.id.validate_et_code)
	private EditText validate_et_code;
	@ViewInject(R.id.validate_commit)
	private View validate_commit;
	// 是否首次注册时进行的验证
	private boolean isFirstRegist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_validate_enterprise);
		// Injection has to follow setContentView and come before init, because init dereferences
		// the injected views.
		ViewUtils.inject(this);
		init();
		// Any non-null, non-empty extra turns on first-registration mode; its content is not
		// examined. Setting this after init is harmless because the flag is only read once an
		// upload has finished.
		if (getIntent().getStringExtra("isFirstRegist") != null
				&& !getIntent().getStringExtra("isFirstRegist").equals("")) {
			isFirstRegist = true;
		}
	}

	private void init() {
		titlebar_left.setOnClickListener(this);
		// Only these four status strings are handled. For any other value no listeners are
		// attached, so the photo slots and submit button do nothing and only the back arrow works.
		switch (ValidateUtils.enterprise()) {
		case "未认证":
			// 未认证可以进行修改或添加
			validate_card.setOnClickListener(this);
			validate_shop.setOnClickListener(this);
			validate_tax.setOnClickListener(this);
			validate_scene.setOnClickListener(this);
			validate_commit.setOnClickListener(this);
			break;
		// While under review the server's images are shown and no listeners are attached, so the
		// photos cannot be replaced.
		case "审核中":
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.cardImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_card);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.shopImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_shop);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.taxImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_tax);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.sceneImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_scene);
			// 隐藏提交按钮
			validate_commit.setVisibility(View.GONE);
			break;
		// A failed review shows the server's reason and then allows editing, exactly as in the
		// unverified case.
		case "审核失败":
			ToastUtils.showToast(App.userInfo.validate.enterpriseValidate.reason);
			// 审核失败可以进行修改或添加
			validate_card.setOnClickListener(this);
			validate_shop.setOnClickListener(this);
			validate_tax.setOnClickListener(this);
			validate_scene.setOnClickListener(this);
			validate_commit.setOnClickListener(this);
			break;
		case "已认证":
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.cardImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_card);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.shopImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_shop);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.taxImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_tax);
			PicassoUtils.loadCenterCrop(this,
					App.userInfo.validate.enterpriseValidate.sceneImage,
					DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_scene);
			// 隐藏提交按钮
			validate_commit.setVisibility(View.GONE);
			break;
		}
		// A referral code already held in App is filled in and locked, so the user cannot change
		// it.
		if (!TextUtils.isEmpty(App.referee)) {
			validate_et_code.setText(App.referee);
			validate_et_code.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previously stored path in place.
		if (resultCode == RESULT_OK && data != null) {
			try {
				// 取出选取的照片路径
				ArrayList<PhotoBean> photoList = (ArrayList<PhotoBean>) data
						.getSerializableExtra("extra_list_select");
				// Only the first selected photo is used. An empty or missing list throws here and
				// is caught below, which shows the "add failed" toast.
				String path = photoList.get(0).path;
				switch (requestCode) {
				case CARD:
					// The paths are kept in shared preferences, so earlier picks survive this
					// activity and reappear next time. The image is drawn in onResume, which runs
					// after this callback when returning from the picker.
					SharedPrefUtils.saveString("key_e_cardpath", path);
					break;
				case SHOP:
					SharedPrefUtils.saveString("key_e_shoppath", path);
					break;
				case TAX:
					SharedPrefUtils.saveString("key_e_taxpath", path);
					break;
				case SCENE:
					SharedPrefUtils.saveString("key_e_scenepath", path);
					break;
				}
			} catch (Exception e) {
				ToastUtils.showToast("添加失败");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化图片显示
		String cardpath = SharedPrefUtils.readString("key_e_cardpath");
		if (!TextUtils.isEmpty(cardpath)) {
			validate_iv_card.setImageBitmap(BitmapUtils.getBitmap(cardpath,
					100));
		}
		String shopPath = SharedPrefUtils.readString("key_e_shoppath");
		if (!TextUtils.isEmpty(shopPath)) {
			validate_iv_shop.setImageBitmap(BitmapUtils.getBitmap(shopPath,
					100));
		}
		String taxPath = SharedPrefUtils.readString("key_e_taxpath");
		if (!TextUtils.isEmpty(taxPath)) {
			validate_iv_tax.setImageBitmap(BitmapUtils.getBitmap(taxPath, 100));
		}
		String scenepath = SharedPrefUtils.readString("key_e_scenepath");
		if (!TextUtils.isEmpty(scenepath)) {
			validate_iv_scene
					.setImageBitmap(BitmapUtils.getBitmap(scenepath, 100));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.validate_card:
			photoType = CARD;
			// photoType doubles as the request code, so the result comes back under the matching
			// case.
			ActivityUtils.startActivityForResult(this,
					SelectPhotoActivity.class, photoType);
			break;
		case R.id.validate_shop:
			photoType = SHOP;
			ActivityUtils.startActivityForResult(this,
					SelectPhotoActivity.class, photoType);
			break;
		case R.id.validate_tax:
			photoType = TAX;
			ActivityUtils.startActivityForResult(this,
					SelectPhotoActivity.class, photoType);
			break;
		case R.id.validate_scene:
			photoType = SCENE;
			ActivityUtils.startActivityForResult(this,
					SelectPhotoActivity.class, photoType);
			break;
		case R.id.validate_commit:
			// The checks run in a fixed order and stop at the first gap, so one tap shows one
			// toast. For example, with a code entered but no ID card or licence photo, only the ID
			// card message appears.
			String referee = validate_et_code.getText().toString();
			if (TextUtils.isEmpty(referee)) {
				ToastUtils.showToast("推荐码不能为空");
				return;
			}
			if (TextUtils.isEmpty(SharedPrefUtils.readString("key_e_cardpath"))) {
				ToastUtils.showToast("身份证不能为空");
				return;
			}
			if (TextUtils.isEmpty(SharedPrefUtils.readString("key_e_shoppath"))) {
				ToastUtils.showToast("企业执照不能为空");
				return;
			}
			if (TextUtils.isEmpty(SharedPrefUtils.readString("key_e_taxpath"))) {
				ToastUtils.showToast("税务登记证不能为空");
				return;
			}
			if (TextUtils
					.isEmpty(SharedPrefUtils.readString("key_e_scenepath"))) {
				ToastUtils.showToast("企业场景不能为空");
				return;
			}
			// This map holds only the text fields; ZipTask puts the compressed images into its own
			// separate map.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", App.userInfo.id);
			params.put("referee", referee);
			// 压缩
			new ZipTask(params).execute();
			break;
		}

	}

	/**
	 * Shows a dialog, compresses the four stored images on a background thread, then starts the
	 * upload on the main thread. AsyncTask runs onPostExecute after doInBackground, so the files
	 * map is complete when it is read there.
	 */
	private class ZipTask extends AsyncTask<Void, Void, Void> {

		private Map<String, Object> params;
		private Map<String, Object> files;
		private ZipFileDialog zipDialog;

		public ZipTask(Map<String, Object> params) {
			this.params = params;
			files = new HashMap<String, Object>();
			zipDialog = new ZipFileDialog(EnterpriseActivity.this);
		}

		@Override
		protected void onPreExecute() {
			zipDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The paths are read again from preferences here rather than passed in from the click,
			// so they are the latest picks.
			files.put("cardImage",
					ZipUtils.zipImage(SharedPrefUtils.readString("key_e_cardpath")));
			files.put("shopImage",
					ZipUtils.zipImage(SharedPrefUtils.readString("key_e_shoppath")));
			files.put("taxImage",
					ZipUtils.zipImage(SharedPrefUtils.readString("key_e_taxpath")));
			files.put("sceneImage",
					ZipUtils.zipImage(SharedPrefUtils.readString("key_e_scenepath")));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			zipDialog.dismiss();
			// On first registration a success only signals mHandler to re-login. Otherwise the
			// upload is handled by a FinishCallBack built with this activity.
			if (isFirstRegist) {
				ValidateRequest.validateEnterprise(new UploadDialog(
						EnterpriseActivity.this), params, files,
						new SimpleCallBack() {
							@Override
							public void onSuccess(String json) {
								mHandler.sendEmptyMessage(0);
							}
						});
			} else {
				ValidateRequest.validateEnterprise(new UploadDialog(
						EnterpriseActivity.this), params, files,
						new FinishCallBack(EnterpriseActivity.this));
			}
		}
	}

	// 做用在是否首次进行验证
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; it is sent by the upload success callback. An empty
			// telephone skips the re-login and leaves the user on this screen.
			if (msg.what == 0) {
				if (App.userInfo.telephone.equals("")) {
					return;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("telephone", App.userInfo.telephone);
				params.put("password", App.userInfo.password);
				LoginRequest.login(new LoadingDialog(EnterpriseActivity.this), params,
						new ErrorCallBack() {
							@Override
							public void onSuccess(String json) {
								// The global user object is replaced with the fresh login
								// response. The device ID and the password from the request params
								// are set on it again before it is saved.
								App.userInfo = JsonHelper.jsonToObject(json, UserInfo.class);
								App.userInfo.deviceID = AppUtils.getDeviceID();
								App.userInfo.password = (String) params.get("password");
								ObjectUtils.saveUserInfo(App.userInfo);
								Log.i("mingyue", System.currentTimeMillis() + "明月认证时间____通过");
								Intent intent = new Intent(EnterpriseActivity.this,
										MainActivity.class);
								// The main screen opens and this activity finishes, so back does
								// not return to verification.
								startActivity(intent);
								finish();
							}
						});
			}
		}
	};

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
