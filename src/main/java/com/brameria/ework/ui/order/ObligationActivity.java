/*
 * Lists the pending payment entries of one order, and opens OrderPayActivity for the tapped entry.
 * The list is fetched again in every onResume, so it refreshes when the user returns from paying.
 * An empty list closes the screen. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, also closes the screen when the last loaded list was empty.
 */
package com.brameria.ework.ui.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.adapter.ObligationAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class ObligationActivity extends Activity {

	private ListView lv_obligation;

	private String orderNum;

	private ObligationAdapter adapter;

	/**
	 * Last parsed response, shared between the onResume callback and PayReceiver.
	 */
	private OrderResponse response;

	/**
	 * Same list the adapter shows; the item click indexes into it by row position.
	 */
	private List<OrderInfo> list;

	private PayReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_order_obligation);
		ViewUtils.inject(this);
		orderNum = getIntent().getStringExtra("orderNum");
		lv_obligation = (ListView) findViewById(R.id.lv_obligation);
		adapter = new ObligationAdapter(this);
		lv_obligation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ObligationActivity.this,
						OrderPayActivity.class);
				// list is set only after a non-empty load, and position is the tapped row of that
				// same list.
				intent.putExtra("orderNum", list.get(position).orderNum);
				intent.putExtra("userId", list.get(position).userId);
				startActivity(intent);
			}
		});
		// Listens for the "com.ework.weixinpay" broadcast until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.ework.weixinpay");
		mReceiver = new PayReceiver();
		registerReceiver(mReceiver, filter);
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Placed in onResume instead of onCreate so the entries reload each time the screen
		// returns to the foreground, for example after OrderPayActivity.
		OrderRequest.getPayUserList(new LoadingDialog(this), orderNum,
				new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						response = JsonHelper.jsonToObject(json,
								OrderResponse.class);
						// A null list leaves the earlier list and adapter as they were, while an
						// empty list ends the screen.
						if (response.list != null) {
							if (response.list.size() == 0) {
								finish();
							} else {
								list = response.list;
								adapter.setList(list);
								lv_obligation.setAdapter(adapter);
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks only the list from the last onResume load; it does not fetch again. Before a
			// load has brought a list it does nothing.
			if (response != null && response.list != null && response.list.size() == 0) {
				finish();
			}

		}

	}
}
