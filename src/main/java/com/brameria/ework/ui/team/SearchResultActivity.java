/*
 * Shows teams matching a search key. The key arrives as the "selectKey" extra and is searched at
 * once, and the search icon re-runs the query with the trimmed text of the input box. search sends
 * TeamRequest.selectTeamList for the current user, parses the reply into a TeamResponse, and hands
 * its list to a SearchResultAdapter that is then attached to the list view. A failed request only
 * logs and shows a toast, so the previous results stay on screen.
 */
package com.brameria.ework.ui.team;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.SearchResultAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 搜索结果
 *
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "SearchResultActivity";
	private ListView lv_searchResult;
	private SearchResultAdapter adapter;
	private ImageView iv_search;
	private EditText team_et;
	private String selectKey;
	private List<TeamBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_searchresult);
		ViewUtils.inject(this);
		initViews();
		selectKey = getIntent().getStringExtra("selectKey");
		// Must exist before the search below, since the success callback writes into this adapter.
		adapter = new SearchResultAdapter(this);
		Log.i(TAG, "搜索条件："+selectKey);
		search(selectKey);
	}
	
	public void initViews(){
		lv_searchResult = (ListView) findViewById(R.id.lv_searchResult);
		iv_search=(ImageView) findViewById(R.id.iv_search);
		team_et=(EditText) findViewById(R.id.team_et);
		iv_search.setOnClickListener(this);
	}
	
	@OnClick({R.id.titlebar_iv_back})
	public void backClick(View v){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// Replaces the key that came from the intent, so from now on searches use only what
			// the user typed, which may be empty.
			selectKey=team_et.getText().toString().trim();
			search(selectKey);
			break;

		default:
			break;
		}
	}
	
	public void search(String selectKey){
		// Unlike the requests in TeamActivity, the first argument here is null rather than a
		// LoadingDialog.
		TeamRequest.selectTeamList(null, App.userInfo.id,selectKey, new SimpleCallBack() {
			@Override
			public void onSuccess(String json) {
				ToastUtils.showToast("搜索成功");
				Log.i(TAG, "搜索结果："+json);
				TeamResponse team=JsonHelper.jsonToObject(json, TeamResponse.class);
				list = team.list;
				adapter.setList(list);
				// The adapter is re-attached on every success, which makes the list view redraw
				// from the newly set list.
				lv_searchResult.setAdapter(adapter);
			}
			@Override
			public void onError(String msg) {
				Log.i(TAG, "搜索结果：----------"+msg);
				ToastUtils.showToast("搜索失败");
			}
		});
	}
	
	/**
	 * 添加activity
	 */
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
