package com.brameria.ework.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.message.FriendDB;
import com.brameria.ework.db.FriendManager;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 熟人消息
 */
public class FriendListActivity extends BaseActivity {

	/**
	 * Injected by ViewUtils.inject in onCreate, so these fields are null until then.
	 */
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;

	@ViewInject(R.id.message_list)
	private ListView message_list;

	/**
	 * The adapter reads this field on every call, so reassigning it and then notifying is enough
	 * to redraw. It must never be null, because getCount calls size() on it.
	 */
	private List<FriendDB> list;
	private FriendAdapter friendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_list);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titlebar_name.setText("熟人消息");

		list = new ArrayList<FriendDB>();
		friendAdapter = new FriendAdapter();
		message_list.setAdapter(friendAdapter);
		// The click position indexes the same list the adapter draws from, so both always see the
		// same snapshot.
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				FriendDB friendDB=list.get(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("friend", friendDB);
				ActivityUtils.startActivity(FriendListActivity.this,FriendMessageActivity.class,bundle);
			}
		});
	}

	/**
	 * Clears every stored friend message. The button is hidden first because the list becomes
	 * empty.
	 */
	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		try {
			titlebar_right.setVisibility(View.GONE);
			FriendManager.clearFriendDB();
			// Reloaded rather than cleared in place. A null result falls back to an empty list so
			// getCount still works.
			list = FriendManager.getFriendDBs();
			if (list == null) {
				list = new ArrayList<FriendDB>();
			}
			friendAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastUtils.showToast("无法清空");
		}

	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	/**
	 * Reloads on every return so that read or answered state saved by the detail screen shows up.
	 * The clear button is shown only when there is at least one message.
	 */
	@Override
	public void onResume() {
		super.onResume();
		list = FriendManager.getFriendDBs();
		if (list != null && list.size() > 0) {
			titlebar_right.setVisibility(View.VISIBLE);
			friendAdapter.notifyDataSetChanged();
		} else {
			titlebar_right.setVisibility(View.GONE);
			list = new ArrayList<FriendDB>();
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/**
	 * Recycles rows through a ViewHolder stored in the row tag. Every field is set on each call so
	 * no stale values carry over.
	 */
	private class FriendAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendDB work = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_message_friend, null);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView
						.findViewById(R.id.item_star);
				holder.item_brief = (TextView) convertView
						.findViewById(R.id.item_brief);
				holder.item_premoney = (TextView) convertView
						.findViewById(R.id.item_premoney);
				holder.item_address = (TextView) convertView
						.findViewById(R.id.item_address);
				holder.item_useTime = (TextView) convertView
						.findViewById(R.id.item_useTime);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_name.setText(work.realName);
			holder.item_star.setRating(Float.valueOf(work.star));
			holder.item_brief.setText(work.brief);
			holder.item_premoney.setText(work.premoney + "元/" + work.unit);
			holder.item_address.setText(work.address);
			// Keeps only the first 16 characters of useTime. A 19-character value loses its last
			// 3, and a value shorter than 16 characters throws.
			holder.item_useTime.setText("用工时间："
					+ work.useTime.substring(0, 16));

			return convertView;
		}

		private class ViewHolder {
			// 姓名
			private TextView item_name;
			// 星级
			private RatingBar item_star;
			// 简介
			private TextView item_brief;
			// 薪资
			private TextView item_premoney;
			// 具体地点
			private TextView item_address;
			// 时间
			private TextView item_useTime;
		}

	}

}
