/*
 * Runs the personal verification form. The user enters a referee code, picks a speciality in
 * SpecialityChooseActivity and picks an ID card picture in SelectPhotoActivity. The picture path
 * is kept in shared preferences under key_p_cardpath, not in a field. The status string from
 * ValidateUtils.people() decides in init whether the inputs can be tapped or only show the data
 * already on the server. On commit the three inputs are checked, ZipTask builds the upload file on
 * a background thread, and ValidateRequest.validatePerson sends the form; a successful upload
 * posts to mHandler, which logs in again and then opens MainActivity or just closes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.NetCallBack;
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

/**
 * 认证界面-个人认证
 * 
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.titlebar_left)
	private View titlebar_left;

	@ViewInject(R.id.validate_et_code)
	private EditText validate_et_code;

	@ViewInject(R.id.validate_hobby)
	private View validate_hobby;
	@ViewInject(R.id.validate_tv_hobby)
	private TextView validate_tv_hobby;

	@ViewInject(R.id.validate_card)
	private View validate_card;
	@ViewInject(R.id.validate_iv_card)
	private ImageView validate_iv_card;

	@ViewInject(R.id.validate_commit)
	private View validate_commit;

	/**
	 * Request code for the photo picker, set in onClick just before the picker is launched. It
	 * keeps its old value (0 at first) when the clicked view matches neither case.
	 */
	private int photoType;

	/**
	 * PHOTO and CARD are picker request codes read back in onActivityResult. SPECIALITY_CODE is
	 * used as a request code and is also compared against resultCode, because
	 * SpecialityChooseActivity always finishes with result 0.
	 */
	private final int PHOTO = 1;
	private final int CARD = 2;
	private final int SPECIALITY_CODE = 0;

	/**
	 * Set in onCreate. After a successful upload it chooses handler message 0 (go to MainActivity)
	 * instead of 1 (just close).
	 */
	private boolean isFirstRegist = false;

	/**
	 * Speciality name returned by the chooser. It is written to the saved state so it survives
	 * recreation.
	 */
	private String specialityType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_validate_personal);
		ViewUtils.inject(this);

		// Any non-null, non-empty value counts, such as the "true" that ValidateActivity passes.
		if (getIntent().getStringExtra("isFirstRegist") != null && !getIntent().getStringExtra("isFirstRegist").equals("")) {
			isFirstRegist = true;
		}
		titlebar_left.setOnClickListener(this);
		init();
		// Runs after init, so a restored name replaces any hobby text that init set from the
		// server.
		if (savedInstanceState != null) {
			specialityType = savedInstanceState.getString("specialityType");
			validate_tv_hobby.setText(specialityType);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("specialityType", specialityType);
	}

	/**
	 * Only the unverified and failed states bind the hobby, card and commit listeners. In the
	 * review and verified states the server's hobby and card image are shown and commit is hidden.
	 * Any other status string leaves the form inert.
	 */
	private void init() {
		String people = ValidateUtils.people();
		switch (people) {
		case "未认证":
			validate_hobby.setOnClickListener(this);
			validate_card.setOnClickListener(this);
			validate_commit.setOnClickListener(this);
			break;
		case "审核中":
			validate_tv_hobby.setText(App.userInfo.validate.personValidate.hobby);
			PicassoUtils.loadCenterCrop(this, App.userInfo.validate.personValidate.cardImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_card);
			validate_commit.setVisibility(View.GONE);
			break;
		case "审核失败":
			ToastUtils.showToast(App.userInfo.validate.personValidate.reason);
			validate_hobby.setOnClickListener(this);
			validate_card.setOnClickListener(this);
			validate_commit.setOnClickListener(this);
			break;
		case "已认证":
			validate_tv_hobby.setText(App.userInfo.validate.personValidate.hobby);
			PicassoUtils.loadCenterCrop(this, App.userInfo.validate.personValidate.cardImage, DensityUtils.dip2px(100), DensityUtils.dip2px(70),
					validate_iv_card);
			validate_commit.setVisibility(View.GONE);
			break;
		}
		// A referee already held in App is filled in and the field is disabled so it cannot be
		// edited.
		if (!TextUtils.isEmpty(App.referee)) {
			validate_et_code.setText(App.referee);
			validate_et_code.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker branch: the result list must hold at least one PhotoBean, and a missing or empty
		// list throws and is reported by the catch. Only the CARD path is stored; onResume runs
		// after this and shows it.
		if (data != null && resultCode == RESULT_OK) {// 选择图片
			try {
				ArrayList<PhotoBean> imageSelectedList = (ArrayList<PhotoBean>) data.getSerializableExtra("extra_list_select");
				String path = imageSelectedList.get(0).path;
				switch (requestCode) {
				case PHOTO:
					break;
				case CARD:
					SharedPrefUtils.saveString("key_p_cardpath", path);
					validate_tv_hobby.setText(specialityType);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ToastUtils.showToast("添加失败");
			}
		} else if (data != null && resultCode == SPECIALITY_CODE) {
			specialityType = data.getStringExtra("specialty");
			validate_tv_hobby.setText(specialityType);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The card preview is rebuilt from preferences on every resume. ValidateActivity blanks
		// this key on its own resume, so each new visit starts without a card.
		String cardpath = SharedPrefUtils.readString("key_p_cardpath");
		if (!TextUtils.isEmpty(cardpath)) {
			validate_iv_card.setImageBitmap(BitmapUtils.getBitmap(cardpath, 100));
			if (!TextUtils.isEmpty(specialityType)) {
				validate_tv_hobby.setText(specialityType);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left) {
			finish();
		} else if (v.getId() == R.id.validate_hobby) {// 选择个人特长
			// The speciality list is fetched first and saved through ObjectUtils.saveSpeciality,
			// which SpecialityChooseActivity reads back. On a network error the chooser is not
			// opened.
			ValidateRequest.validateSpeciality(new NetCallBack() {
				@Override
				public void onSuccess(String json) {
					Log.i("xiaolin", json);
					ObjectUtils.saveSpeciality(json, PersonalActivity.this);
					Intent intent = new Intent(PersonalActivity.this, SpecialityChooseActivity.class);
					startActivityForResult(intent, SPECIALITY_CODE);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onError(String msg) {
					Toast.makeText(PersonalActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} else if (v.getId() == R.id.validate_commit) {// 提交审核
			// 获取数据
			String hobby = validate_tv_hobby.getText().toString();
			// Checks run in the order referee, speciality, card, and only the first empty one is
			// reported.
			String referee = validate_et_code.getText().toString();
			if (TextUtils.isEmpty(referee)) {
				ToastUtils.showToast("推荐码不能为空");
			} else if (TextUtils.isEmpty(hobby)) {
				ToastUtils.showToast("个人特长不能为空");
			} else if (TextUtils.isEmpty(SharedPrefUtils.readString("key_p_cardpath"))) {
				ToastUtils.showToast("身份证不能为空");
			} else {
				// The card image is not in this map; ZipTask adds it to a separate files map.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", App.userInfo.id);
				params.put("hobby", hobby);
				params.put("referee", referee);
				ZipTask task = new ZipTask(params);
				task.execute();
			}
		} else {
			// Reached by every other clicked view. Besides the title bar, hobby and commit, the
			// only view given a listener is the card view, so the picker is launched with CARD.
			switch (v.getId()) {
			case R.id.validate_photo:
				photoType = PHOTO;
				break;
			case R.id.validate_card:
				photoType = CARD;
				break;
			}
			ActivityUtils.startActivityForResult(this, SelectPhotoActivity.class, photoType);
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/**
	 * Builds the upload file off the main thread in doInBackground. It then sends the form from
	 * onPostExecute, which runs on the main thread and can therefore create the dialogs.
	 */
	private class ZipTask extends AsyncTask<Void, Void, Void> {

		private Map<String, Object> params;
		private Map<String, Object> files;

		public ZipTask(Map<String, Object> params) {
			super();
			this.params = params;
			this.files = new HashMap<String, Object>();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The path is read from preferences when the task runs, not when the task was created.
			files.put("cardImage", ZipUtils.zipImage(SharedPrefUtils.readString("key_p_cardpath")));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both branches send the same request. They differ only in the handler message, 0 or
			// 1, posted on success.
			if (isFirstRegist) {
				LoadingDialog dialog = new LoadingDialog(PersonalActivity.this);
				ValidateRequest.validatePerson(dialog, new UploadDialog(PersonalActivity.this), params, files, new NetCallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String json) {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onError(String msg) {
						ToastUtils.showToast(msg);
					}
				});
			} else {
				LoadingDialog dialog = new LoadingDialog(PersonalActivity.this);
				ValidateRequest.validatePerson(dialog, new UploadDialog(PersonalActivity.this), params, files, new NetCallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String json) {
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onError(String msg) {
						ToastUtils.showToast(msg);
					}
				});
			}
		}
	}

	/**
	 * Message 0 logs in again and opens MainActivity; message 1 logs in again and closes. With an
	 * empty telephone nothing happens and the screen stays open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!App.userInfo.telephone.equals("")) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("telephone", App.userInfo.telephone);
					params.put("password", App.userInfo.password);
					// The login reply replaces App.userInfo as a whole, so the device ID and
					// password are put back before it is saved.
					LoginRequest.login(new LoadingDialog(PersonalActivity.this), params, new ErrorCallBack() {
						@Override
						public void onSuccess(String json) {
							App.userInfo = JsonHelper.jsonToObject(json, UserInfo.class);
							App.userInfo.deviceID = AppUtils.getDeviceID();
							// The login response does not supply the stored password. It keeps the
							// MD5 just sent, which is what the next login sends.
							App.userInfo.password = (String) params.get("password");
							ObjectUtils.saveUserInfo(App.userInfo);
							Log.i("xiaolin", System.currentTimeMillis() + "小林认证时间____通过");
							Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			} else if (msg.what == 1) {
				if (!App.userInfo.telephone.equals("")) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("telephone", App.userInfo.telephone);
					params.put("password", App.userInfo.password);
					LoginRequest.login(new LoadingDialog(PersonalActivity.this), params, new ErrorCallBack() {
						@Override
						public void onSuccess(String json) {
							App.userInfo = JsonHelper.jsonToObject(json, UserInfo.class);
							App.userInfo.deviceID = AppUtils.getDeviceID();
							App.userInfo.password = (String) params.get("password");
							ObjectUtils.saveUserInfo(App.userInfo);
							finish();
						}
					});
				}
			}
		};
	};
}
