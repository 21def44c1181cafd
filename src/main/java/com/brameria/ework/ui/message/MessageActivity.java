package com.brameria.ework.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.MessageCount;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

	@ViewInject(R.id.message_list)
	private ListView message_list;

	private MessageAdapter messageAdapter;
	private MessageCount count;
	/**
	 * Badge cap. 5 shows "5", 9 shows "9", and 12 shows "9+".
	 */
	private int maxCount = 9;

	/**
	 * Must stay index-aligned with names and with the position cases in the click switch. getCount
	 * uses names.length, so a shorter icons array would throw.
	 */
	private int[] icons = new int[] { R.drawable.e_message_icon_system,
			R.drawable.e_message_icon_subscription,
			R.drawable.e_message_icon_team, R.drawable.e_message_icon_order,
			R.drawable.e_message_icon_friend };
	private String[] names = new String[] { "系统消息", "订阅消息", "团队消息", "订单消息",
			"熟人消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		messageAdapter = new MessageAdapter();
		message_list.setAdapter(messageAdapter);
		message_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every category needs a logged-in user. Without one, a tap only opens the
						// login screen.
						if (App.userInfo == null) {
							ActivityUtils.startActivity(MessageActivity.this,
									LoginActivity.class);
						} else {
							switch (position) {
							case 0:
								startActivity(new Intent(MessageActivity.this,
										SystemListActivity.class));
								break;
							case 1:
								startActivity(new Intent(MessageActivity.this,
										SubscriptionListActivity.class));
								break;
							case 2:
								startActivity(new Intent(MessageActivity.this,
										NoticeGroupActivity.class));
								break;
							case 3:
								startActivity(new Intent(MessageActivity.this,
										OrderMessageActivity.class));
								break;
							case 4:
								startActivity(new Intent(MessageActivity.this,
										FriendListActivity.class));
								break;
							}
						}

					}
				});
	}

	/**
	 * Counts are reloaded each time the page returns, so badges drop after the category screens
	 * are viewed. getView reads count, so it must be loaded before rows are drawn.
	 */
	@Override
	public void onResume() {
		super.onResume();
		count = DBManager.getMessageCount();
		messageAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class MessageAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_message, null);
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_number = (TextView) convertView
						.findViewById(R.id.item_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_icon.setBackgroundResource(icons[position]);
			holder.item_name.setText(names[position]);

			// Each position reads its own counter. A zero or negative count falls to the else
			// branch.
			if (position == 0 && count.systemCount > 0) {
				holder.item_number
						.setText(count.systemCount <= maxCount ? count.systemCount
								+ "" : maxCount + "+");
				holder.item_number.setVisibility(View.VISIBLE);
			} else if (position == 1 && count.subCount > 0) {
				holder.item_number.setText(count.subCount <= maxCount ? count.subCount
						+ "" : maxCount + "+");
				holder.item_number.setVisibility(View.VISIBLE);
			} else if (position == 2 && count.teamCount > 0) {
				holder.item_number.setText(count.teamCount <= maxCount ? count.teamCount
						+ "" : maxCount + "+");
				holder.item_number.setVisibility(View.VISIBLE);
			} else if (position == 3 && count.orderCount > 0) {
				holder.item_number.setText(count.orderCount <= maxCount ? count.orderCount
						+ "" : maxCount + "+");
				holder.item_number.setVisibility(View.VISIBLE);
			} else if (position == 4 && count.friendCount > 0) {
				holder.item_number.setText(count.friendCount <= maxCount ? count.friendCount
						+ "" : maxCount + "+");
				holder.item_number.setVisibility(View.VISIBLE);
			} else {
				holder.item_number.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView item_icon;
			private TextView item_name;
			private TextView item_number;
		}
	}

}
