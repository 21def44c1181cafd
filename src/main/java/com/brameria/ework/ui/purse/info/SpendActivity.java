/*
 * Spending record screen, built like IncomeActivity: the ListView is found, an adapter is created,
 * and the record list for the current user is requested. On success the parsed list is given to
 * the adapter, which is then attached, so rows appear only after the reply.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 钱包信息中的支出Activity
 * 
 */
public class SpendActivity extends BaseActivity {

	private List<PurseBean> list;
	private RecordListAdapter adapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_spend);
		ViewUtils.inject(this);
		initViews();
		adapter = new RecordListAdapter(this);
		 // Differs from IncomeActivity only in passing "1" instead of "0", in its layout and list
		 // id, and in not logging the reply.
		 PurseRequest.recordList(null, App.userInfo.id, "1",
		 new SimpleCallBack() {
		
		 @Override
		 public void onSuccess(String json) {
		 PurseResponse pr = JsonHelper.jsonToObject(json,
		 PurseResponse.class);
		 list = pr.list;
		 adapter.setList(list);
		 // Set on every successful reply, replacing the shown rows with the new list.
		 lv.setAdapter(adapter);
		 }
		 });
	}

	public void initViews() {
		lv = (ListView) findViewById(R.id.lv_spend);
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
