/*
 * Lets the user name a new team, optionally pick a picture for it, and send a create request. On
 * success it opens TeamInfoActivity with the returned groupnum and closes itself. Tapping the
 * picture opens SelectPhotoActivity, and its reply sets path and the preview. Save checks the
 * trimmed name, then either sends at once with a null picture path or, when path is set, first
 * runs ZipTask off the main thread to compress the image and sends from its onPostExecute. The
 * save button stays disabled from a sent request until that request's callback runs.
 */
package com.brameria.ework.ui.team;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ZipUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 创建团队
 * 
 */
public class CreateTeamActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "TeamChatActivity";

	private Context context;

	private EditText et_teamName;
	private TextView tc_inputLength;
	private TextView tv_teamMaxPeople;
	private ImageView createteam_icon;

	private String path;
	private Button bt_save;
	private String teamName;
	// 团队名称
	private CharSequence teamNameText;
	/**
	 * Time in milliseconds of the last click that sent a request. The starting value 0 lets the
	 * first click through, since any current clock reading minus 0 exceeds the 3000 ms gap.
	 */
	private long endTime = 0;
	private LoadingDialog mDialog;
	/**
	 * Compiled once in onCreate from regex and used only by the save check in onClick.
	 */
	private Pattern pattern;
	private String regex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_createteam);
		context = this;
		ViewUtils.inject(this);
		initView();
		// Matches one or more characters, each either in one of the two listed Unicode ranges or
		// matched by \w (ASCII letters, digits and underscore). A space, "-" or any other
		// punctuation makes the whole name fail.
		regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]+$";
		pattern = Pattern.compile(regex);
	}

	public void initView() {
		bt_save = (Button) findViewById(R.id.save_createInfo);
		et_teamName = (EditText) findViewById(R.id.et_inputTemaName);
		tv_teamMaxPeople = (TextView) findViewById(R.id.tv_teamMaxPeople);
		createteam_icon = (ImageView) findViewById(R.id.createteam_icon);
		tc_inputLength = (TextView) findViewById(R.id.tc_inputLength);

		bt_save.setOnClickListener(this);
		createteam_icon.setOnClickListener(this);

		et_teamName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Android calls onTextChanged before afterTextChanged, so teamNameText already
				// holds the current text when the counter below reads it.
				teamNameText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A seven-character name shows "7/10". The toast appears from 10 characters on,
				// while names longer than 10 are only refused when save is pressed.
				tc_inputLength.setText(teamNameText.length() + "/10");
				if (teamNameText.length() >= 10) {
					ToastUtils.showToast("团队名称最长10个字");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createteam_icon:
			ActivityUtils.startActivityForResult(this, SelectPhotoActivity.class, 0);
			break;
		case R.id.save_createInfo:
			long startTime = System.currentTimeMillis();
			// Clicks within 3 seconds of the last sent request do nothing. Example: after a
			// request sent at endTime 10000, a click at 12500 (gap 2500) is ignored and a click at
			// 13500 (gap 3500) goes through.
			if (startTime - endTime > 3 * 1000) {
				// The button is disabled first, so that each refusal below must re-enable it, and
				// the check after the chain can tell a sent request (still disabled) from a
				// refused name.
				bt_save.setEnabled(false);
				teamName = et_teamName.getText().toString().trim();
				if (TextUtils.isEmpty(teamName)) {
					Toast.makeText(context, "请输入团队的名称！", Toast.LENGTH_SHORT).show();
					bt_save.setEnabled(true);
				} else if (teamName.length() > 10) {
					ToastUtils.showToast("团队名称最长10个字");
					bt_save.setEnabled(true);
				} else if (!pattern.matcher(teamName).matches()) {
					ToastUtils.showToast("团队名称不能含有特殊字符！");
					bt_save.setEnabled(true);
				} else if (path != null) {
					new ZipTask(path).execute();

				} else {
					if (mDialog == null) {
						mDialog = new LoadingDialog(this);
					}
					mDialog.show();
					// On this branch path is null, so no picture is sent. mDialog is created once,
					// reused across attempts and dismissed in both callbacks.
					TeamRequest.createTeam(null, App.userInfo.id, path, teamName, "王",
							tv_teamMaxPeople.getText().toString(), new ErrorCallBack() {

								@Override
								public void onSuccess(String json) {
									TeamResponse team = JsonHelper.jsonToObject(json, TeamResponse.class);

									Intent intent = new Intent(CreateTeamActivity.this, TeamInfoActivity.class);
									intent.putExtra("groupnum", team.groupnum);
									startActivity(intent);
									ToastUtils.showToast("创建团队成功");
									bt_save.setEnabled(true);
									if (mDialog != null && mDialog.isShowing()) {
										mDialog.dismiss();
									}
									CreateTeamActivity.this.finish();
								}

								@Override
								public void onError(String msg) {
									ToastUtils.showToast(msg);
									bt_save.setEnabled(true);
									if (mDialog != null && mDialog.isShowing()) {
										mDialog.dismiss();
									}
									super.onError(msg);
								}
							});
				}
				// Only a click that sent a request starts the wait; a refused name can be retried.
				if (!bt_save.isEnabled()) {
					endTime = System.currentTimeMillis();
				}
			}
			break;
		}
	}

	@OnClick(R.id.titlebar_back)
	public void backClick(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<PhotoBean> paths = (ArrayList<PhotoBean>) data.getSerializableExtra("extra_list_select");
			path = paths.get(0).path;
			PicassoUtils.load(this, "file://" + path, DensityUtils.dip2px(50), createteam_icon);
		}
	}

	/**
	 * Compresses the chosen picture on a worker thread, then sends the create request on the main
	 * thread with the compressed result stored under "cardImage".
	 */
	private class ZipTask extends AsyncTask<Void, Void, Void> {

		private String mUrl;
		private Map<String, String> files;

		public ZipTask(String url) {
			super();
			mUrl = url;
			files = new HashMap<String, String>();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the activity's path field. If path is null, files stays empty and files.get
			// returns null in onPostExecute.
			if (path != null) {
				files.put("cardImage", ZipUtils.zipHeadImage(path, 10, 96, 160));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Passes a fresh LoadingDialog to createTeam instead of mDialog. The callbacks here
			// re-enable the save button but dismiss no dialog themselves.
			TeamRequest.createTeam(new LoadingDialog(CreateTeamActivity.this), App.userInfo.id, files.get("cardImage"), teamName, "王",
					tv_teamMaxPeople.getText().toString(), new ErrorCallBack() {
						@Override
						public void onSuccess(String json) {
							TeamResponse team = JsonHelper.jsonToObject(json, TeamResponse.class);
							Intent intent = new Intent(CreateTeamActivity.this, TeamInfoActivity.class);
							intent.putExtra("groupnum", team.groupnum);
							startActivity(intent);
							ToastUtils.showToast("创建团队成功");
							bt_save.setEnabled(true);
							CreateTeamActivity.this.finish();
						}

						@Override
						public void onError(String msg) {
							ToastUtils.showToast(msg);
							bt_save.setEnabled(true);
							super.onError(msg);
						}
					});
		}
	}

	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
