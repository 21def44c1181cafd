package com.brameria.ework.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.db.TeamManager;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.ApplyMessageAdapter;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists team applications. Entries the user owns and entries the user applied to are merged into
 * one list.
 */
@SuppressLint("ResourceAsColor")
public class NoticeGroupActivity extends BaseActivity implements
		ApplyMessageAdapter.RefreshListener {

	public static final String TAG = "NoticeGroupActivity";
	private ListView lv_message;
	private List<TeamBean> ownerList;
	private List<TeamBean> userList;
	private ApplyMessageAdapter adapter;
	private List<TeamBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_noticegroup);
		ViewUtils.inject(this);
		initViews();
		// Stored team records are wiped each time the screen opens.
		TeamManager.deleteAll();
		adapter = new ApplyMessageAdapter(this);
		list = new ArrayList<TeamBean>();
		dataAdapter();
		adapter.setRefreshListener(this);
	}

	public void initViews() {
		lv_message = (ListView) findViewById(R.id.lv_message);
	}

	/**
	 * Needs a logged-in user, because it reads App.userInfo.id. It runs again whenever the adapter
	 * asks for a refresh.
	 */
	public void dataAdapter() {
		TeamRequest.selectApplyGroupList(new LoadingDialog(this),
				App.userInfo.id, new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "获取审核列表成功" + json);
						TeamResponse response = JsonHelper.jsonToObject(json,
								TeamResponse.class);
						ownerList = response.ownerList;
						userList = response.userList;
						// Cleared first so a refresh replaces the entries instead of appending
						// duplicates.
						list.clear();
						// Owner entries come first and are tagged "0". User entries follow and are
						// tagged "1". The response must contain both lists.
						for (int i = 0; i < ownerList.size(); i++) {
							ownerList.get(i).flag = "0";
							list.add(ownerList.get(i));
						}
						for (int i = 0; i < userList.size(); i++) {
							userList.get(i).flag = "1";
							list.add(userList.get(i));
						}
						if (list != null) {
							adapter.setList(list);
							lv_message.setAdapter(adapter);
						}
					}

					@Override
					public void onError(String msg) {
						LogUtils.i(TAG, "获取审核列表失败" + msg);
					}
				});

	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	public void refresh(String isRefresh) {
		if ("refresh".equals(isRefresh)) {
			dataAdapter();
		}
	}

}
