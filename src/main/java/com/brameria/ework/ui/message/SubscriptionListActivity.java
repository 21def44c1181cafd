/*
 * Shows the subscribed work messages stored through SubManager in a list, lets the user clear them
 * all, and opens a work detail page for a tapped entry. The list field is the adapter's only data
 * source. onResume reloads it from SubManager each time the page becomes visible, and the clear
 * button reloads it after clearing. Each reload is followed by notifyDataSetChanged so the adapter
 * reads the new list. A tap passes the entry to SubManager.updateSubDB and copies its fields into
 * a WorkInfo for FindWorkDetailsActivity, first offering to switch App.isWork on if it is off.
 */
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
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.bean.message.SubDB;
import com.brameria.ework.db.SubManager;
import com.brameria.ework.dialog.ContentDialog;
import com.brameria.ework.dialog.callback.ContentCallBack;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.work.FindWorkDetailsActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅消息列表页面
 * 
 */
public class SubscriptionListActivity extends BaseActivity {
	@ViewInject(R.id.message_list)
	private ListView message_list;

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;

	/**
	 * Rows currently shown; reloads replace this reference rather than editing it, and the adapter
	 * reads the field at call time instead of holding its own copy.
	 */
	private List<SubDB> list;

	private SubscriptionAdapter subscriptionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_list);
		// Injection runs after setContentView so the annotated views exist in the layout, and
		// before init, which uses them.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 清空
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		try {
			// The button is hidden before clearing, so it stays hidden even if clearing throws and
			// only the toast appears.
			titlebar_right.setVisibility(View.GONE);
			SubManager.clearSubDB();
			// The list is reloaded rather than emptied by hand; a null result becomes an empty
			// list so getCount has something to size.
			list = SubManager.getSubDB();
			if (list == null) {
				list = new ArrayList<SubDB>();
			}
			subscriptionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastUtils.showToast("无法清空");
		}
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		titlebar_name.setText("订阅消息");

		// Starts empty so the adapter can be attached now; onResume, which follows onCreate, fills
		// it.
		list = new ArrayList<SubDB>();
		subscriptionAdapter = new SubscriptionAdapter();
		message_list.setAdapter(subscriptionAdapter);
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Final so the dialog callback below can still reach the tapped entry after this
				// click handler returns.
				final SubDB subDB = list.get(position);
				// With App.isWork false the detail page is not opened directly; only confirming
				// the dialog sets the flag and continues.
				if (App.isWork) {
					gotoFindWorkDetails(subDB);
				} else {
					new ContentDialog(SubscriptionListActivity.this, "您处于招工状态，无法竞价！是否切换到找工状态？", "取消", "确定", new ContentCallBack() {
						@Override
						public void onCommit() {
							App.isWork = true;
							gotoFindWorkDetails(subDB);// 去找工详情
						}
					}).show();
				}
			}
		});
	}

	/**
	 * 去找工详情
	 */
	private void gotoFindWorkDetails(SubDB subDB) {
		// The entry is handed to SubManager before leaving; whatever that changes is picked up
		// when onResume reloads the list on return.
		SubManager.updateSubDB(subDB);
		WorkInfo work = new WorkInfo();
		work.realname = subDB.realName;
		work.receivingcount = subDB.receivingcount;
		work.star = subDB.star;
		work.brief = subDB.brief;
		work.useTime = subDB.useTime;
		work.premoney = subDB.premoney;
		work.peoplenum = subDB.peoplenum;
		work.paytype = subDB.paytype;
		work.content = subDB.content;
		work.address = subDB.address;
		work.lon = subDB.lon;
		work.lat = subDB.lat;
		// The work's userId and id come from workUserId and workemployId, not from fields of the
		// same name.
		work.userId = subDB.workUserId;
		work.id = subDB.workemployId;
		Bundle bundle = new Bundle();
		// WorkInfo travels as a Serializable under the key "work".
		bundle.putSerializable("work", work);
		ActivityUtils.startActivity(this, FindWorkDetailsActivity.class, bundle);
	}

	/**
	 * 后退
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		list = SubManager.getSubDB();
		// The clear button is shown only when there is something to clear; null and empty both end
		// with an empty list.
		if (list != null && list.size() > 0) {
			titlebar_right.setVisibility(View.VISIBLE);
			subscriptionAdapter.notifyDataSetChanged();
		} else {
			titlebar_right.setVisibility(View.GONE);
			list = new ArrayList<SubDB>();
			subscriptionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(SubscriptionListActivity.this);
	}

	/**
	 * 订阅消息适配器
	 * 
	 */
	private class SubscriptionAdapter extends MyAdapter {
		@Override
		public int getCount() {
			// Reads the outer field on every call, so replacing list and calling
			// notifyDataSetChanged is enough to refresh.
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final SubDB subDB = list.get(position);
			// Each row view is inflated once and reused; the holder kept in its tag saves repeated
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_message_subscription, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_star = (RatingBar) convertView.findViewById(R.id.item_star);
				holder.item_brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.item_premoney = (TextView) convertView.findViewById(R.id.item_premoney);
				holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.item_length = (TextView) convertView.findViewById(R.id.item_length);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_name.setText(subDB.realName);
			holder.item_star.setRating(Float.valueOf(subDB.star));
			holder.item_brief.setText(subDB.brief);
			// Money is shown per day and distance in km, e.g. premoney 200 gives "200元/天" and
			// length 3.2 gives "距离3.2km".
			holder.item_premoney.setText(subDB.premoney + "元/天");
			holder.item_address.setText(subDB.address);
			holder.item_length.setText("距离" + subDB.length + "km");

			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
			RatingBar item_star;
			TextView item_brief;
			TextView item_premoney;
			TextView item_address;
			TextView item_length;
		}
	}
}
