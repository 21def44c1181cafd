/*
 * Income record screen: the ListView is looked up first, an adapter is created, then the record
 * list for the current user is requested with "0". On success the reply is parsed into a
 * PurseResponse, its list is handed to the adapter and the adapter is attached, so the list stays
 * blank until the reply arrives.
 */
package com.brameria.ework.ui.purse.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.purse.PurseBean;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.PurseResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.RecordListAdapter;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 钱包信息中的收入Activity
 * 
 */
public class IncomeActivity extends BaseActivity {

	private List<PurseBean> list;
	private RecordListAdapter adapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_income);
		ViewUtils.inject(this);
		// Must run before the request so lv is set when the callback uses it.
		initView();
		// Created before the request because the callback fills it.
		adapter = new RecordListAdapter(this);
		 PurseRequest.recordList(null, App.userInfo.id, "0",
		 new SimpleCallBack() {
		
		 @Override
		 public void onSuccess(String json) {
			LogUtils.i("aa", "收入：" + json);
		 PurseResponse pr = JsonHelper.jsonToObject(json,
		 PurseResponse.class);
		 list = pr.list;
		 adapter.setList(list);
		 // Attached only here; each successful reply attaches the same adapter again with the new
		 // list.
		 lv.setAdapter(adapter);
		 }
		 });
	}

	public void initView() {
		lv = (ListView) findViewById(R.id.lv_income);
	}

	@OnClick( R.id.left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
