/*
 * Shows the order-message screen. After the layout is set, xUtils injects the annotated views and
 * wires the back button, and init then sets the title and binds the list view to an inner adapter.
 * The adapter reads its rows straight from the activity's list field, so the row count and
 * contents follow that list. The list must therefore be non-null before the view first asks for
 * the count. Each row renders one PushResponse as a person's name, star rating, brief, daily
 * price, address and working time.
 */
package com.brameria.ework.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.net.response.PushResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	@ViewInject(R.id.message_list)
	private ListView message_list;
	/**
	 * Backing data for FriendAdapter. It is created empty in init before the adapter is attached,
	 * so getCount returns 0 instead of failing.
	 */
	private List<PushResponse> list;
	private FriendAdapter friendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_list);
		// Must run after setContentView, because the injected views are looked up in the inflated
		// layout; init relies on them being set.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titlebar_name.setText("订单消息");

		list = new ArrayList<>();
		friendAdapter = new FriendAdapter();
		message_list.setAdapter(friendAdapter);
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

	}

	@OnClick(R.id.titlebar_leftBtn)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class FriendAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern. A new row inflates the layout and caches its child
			// views in the tag, and a recycled convertView reuses those cached references instead
			// of calling findViewById again.
			ViewHolder holder = null;
			PushResponse work = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_message_friend, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView.findViewById(R.id.item_star);
				holder.item_brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.item_premoney = (TextView) convertView.findViewById(R.id.item_premoney);
				holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.item_useTime = (TextView) convertView.findViewById(R.id.item_useTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_name.setText(work.realName);
			holder.item_star.setRating(Float.valueOf(work.star));
			holder.item_brief.setText(work.brief);
			// The price is shown per day, so a premoney of 200 displays as "200元/天".
			holder.item_premoney.setText(work.premoney + "元/天");
			holder.item_address.setText(work.address);
			holder.item_useTime.setText("用工时间：" + work.useTime);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name, item_brief, item_premoney, item_address, item_useTime;
			RatingBar item_star;
		}
	}

}
