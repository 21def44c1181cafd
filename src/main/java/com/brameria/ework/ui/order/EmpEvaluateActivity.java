/*
 * Shows the workers of one order so the user can evaluate them. The order number from the
 * launching intent drives a selectWorkerStatus request shown with a loading dialog. On success the
 * response list fills a new EmpEvaluateAdapter. When the adapter reports a success, the new
 * response's sum is returned to the caller as the result. The screen closes once that sum reaches
 * zero.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.EmpEvaluateAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EmpEvaluateActivity extends BaseActivity {

	public static final String TAG = "EmpEvaluateActivity";
	/**
	 * Result code given to setResult each time the adapter reports a success.
	 */
	public static final int RESPONSE_CODE = 1002;
	
	private ListView lv_EmpEvaluate;
	
	private EmpEvaluateAdapter adapter;
	
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_empevaluate);
		ViewUtils.inject(this);
		// Read before the request because it is the request's only order parameter.
		orderNum = getIntent().getStringExtra("orderNum");
		initViews();
		OrderRequest.selectWorkerStatus(new LoadingDialog(this), orderNum, new ErrorCallBack() {
			
			@Override
			public void onSuccess(String json) {
				// The adapter is created only inside the callback, so the list stays empty until
				// the response arrives.
				adapter = new EmpEvaluateAdapter(EmpEvaluateActivity.this);
				adapter.setOnsucess(new EmpEvaluateAdapter.OnSucessListener() {
					
					@Override
					public void sucess(String json) {
						OrderResponse or=JsonHelper.jsonToObject(json, OrderResponse.class);
						Intent intent=new Intent();
						intent.putExtra("EmpEvaluateActivity", or.sum);
						// Called on every adapter success, so the caller receives the latest sum.
						// The screen stays open while sum is nonzero, and finishes at 0 with the
						// result already set.
						setResult(RESPONSE_CODE,intent);
						if(or.sum==0){
							finish();
						}
					}
				});
				OrderResponse or=JsonHelper.jsonToObject(json, OrderResponse.class);
				adapter.setList(or.list);
				lv_EmpEvaluate.setAdapter(adapter);
			}
		});
	}

	/**
	 * 返回点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		finish();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		lv_EmpEvaluate = (ListView) findViewById(R.id.lv_EmpEvaluate);
	}
	
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
