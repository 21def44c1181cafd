package com.brameria.ework.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.message.OrderDB;
import com.brameria.ework.db.OrderManeger;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.OrderMessageAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 订单消息
 */
public class OrderMessageActivity extends BaseActivity {

	public static final String TAG = "OrderMessageActivity";
	private ListView lv_orderMessage;
	private OrderMessageAdapter adapter;
	private List<OrderDB> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_order);
		ViewUtils.inject(this);
		lv_orderMessage = (ListView) findViewById(R.id.lv_orderMessage);
		adapter = new OrderMessageAdapter(this);
		dataAdapter();
		lv_orderMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the tapped order's stored record. Then the adapter, which holds this
				// same list, redraws.
				OrderManeger.updateOrderDB(list.get(position));
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void dataAdapter() {
		list = OrderManeger.getOrderDB();
		// A null or empty result leaves no adapter attached, so nothing is shown.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			lv_orderMessage.setAdapter(adapter);
		}
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
