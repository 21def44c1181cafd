/*
 * Lets the user rate an order on three star bars, add a text comment, and see the order's existing
 * evaluations. onCreate reads orderNum and evaluateId from the starting intent, binds the views,
 * and fetches the stored comments into a PerEvaluateAdapter. Tapping confirm sends the three
 * ratings and the text with the current user's id. On success the activity returns result code
 * RESPONSE_CODE, with TAG mapped to SUCESS, and closes.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.PerEvaluateAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PerEmpEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private String orderNum;
	private String evaluateId;
	
	public static final String TAG ="PerEmpEvaluateActivity";
	/**
	 * This value is passed to setResult as the result code, so the caller must check for 1001
	 * rather than RESULT_OK.
	 */
	public static final int RESPONSE_CODE =1001;
	public static final int SUCESS =2001;
	
	private ListView lv_allEvaluate;
	private EditText et_content;
	private RatingBar item_star1;
	private RatingBar item_star2;
	private RatingBar item_star3;
	private PerEvaluateAdapter adapter;
	private TextView tv_confirm;
	private String technology;
	private String manage;
	private String efficiency;
	private String content;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_preevaluate);
		// xUtils binds the @OnClick back handler here. The call must follow setContentView so that
		// ib_back already exists.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		orderNum= intent.getStringExtra("orderNum");
		evaluateId = intent.getStringExtra("evaluateId");
		initViews();
		
		OrderRequest.selectComment(new LoadingDialog(this), orderNum, new ErrorCallBack() {
			
			@Override
			public void onSuccess(String json) {
				OrderResponse info = JsonHelper.jsonToObject(json, OrderResponse.class);
				// The adapter is created only when the reply arrives, so the list has no adapter
				// until then.
				adapter = new PerEvaluateAdapter(PerEmpEvaluateActivity.this);
				adapter.setList(info.list);
				lv_allEvaluate.setAdapter(adapter);
			}
		});

	}

	@OnClick(R.id.ib_back)
	public void leftClick(View v) {
		finish();
	}

	public void initViews() {
		lv_allEvaluate = (ListView) findViewById(R.id.lv_allEvaluate);
		item_star1 = (RatingBar) findViewById(R.id.item_star1);
		item_star2 = (RatingBar) findViewById(R.id.item_star2);
		item_star3 = (RatingBar) findViewById(R.id.item_star3);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Keeps only the first character of the rating's float text. For example, 4.0 becomes
			// "4" and 3.5 becomes "3", so half stars are dropped.
			technology = String.valueOf(item_star1.getRating()).substring(0, 1);
			manage = String.valueOf(item_star2.getRating()).substring(0,1);
			efficiency= String.valueOf(item_star3.getRating()).substring(0,1);
			content = et_content.getText().toString().trim();
			
			OrderRequest.saveFindEvaluate(new LoadingDialog(this), orderNum, technology, manage, efficiency, content, App.userInfo.id, evaluateId, new ErrorCallBack() {
				
				
				@Override
				public void onSuccess(String json) {
					ToastUtils.showToast("评价成功！");
					// Message 0 also makes the handler call finish.
					Message msg =handler.obtainMessage();
					msg.what=0;
					handler.sendMessage(msg);
					Intent data = new Intent();
					data.putExtra(TAG, SUCESS);
					setResult(RESPONSE_CODE, data);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Handles message 0, which is posted only after a successful save, by closing the screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				finish();
				break;
			}
		}

	};

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
