/*
 * Lists system push messages loaded from SystemManager when the page is created, colouring each
 * row by whether it has been read. The adapter and item click handler are attached only when that
 * first load returns entries. A tap passes the entry to SystemManager.updateSystemDB and redraws
 * the list. The clear button clears the stored messages, reloads the list field and redraws
 * through the same adapter.
 */
package com.brameria.ework.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.message.SystemDB;
import com.brameria.ework.db.SystemManager;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表页面
 * 
 */
public class SystemListActivity extends BaseActivity {
	@ViewInject(R.id.message_list)
	private ListView message_list;

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;

	/**
	 * Loaded in init; after that, only the clear button reloads it.
	 */
	private List<SystemDB> list;

	private SystemAdapter systemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_message_list);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		titlebar_name.setText("系统消息");
		list = SystemManager.getSystemDBs();

		// With no messages, neither the adapter nor the click listener is set and the clear button
		// stays hidden.
		if (list != null && list.size() > 0) {
			titlebar_right.setVisibility(View.VISIBLE);

			systemAdapter = new SystemAdapter();
			message_list.setAdapter(systemAdapter);
			message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SystemDB systemDB = list.get(position);
					SystemManager.updateSystemDB(systemDB);
					// list is not reloaded here, so the redraw shows only changes made to the
					// object already held in list, such as its isRead flag.
					systemAdapter.notifyDataSetChanged();
				}
			});
		} else {
			titlebar_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 清空
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		try {
			titlebar_right.setVisibility(View.GONE);
			SystemManager.clearSystemDB();
			// Reloaded after clearing, with null turned into an empty list so getCount returns
			// zero.
			list = SystemManager.getSystemDBs();
			if (list == null) {
				list = new ArrayList<SystemDB>();
			}
			systemAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastUtils.showToast("无法清空");
		}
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
	public void addActivity() {
		App.getInstance().addActivity(SystemListActivity.this);
	}

	/**
	 * 系统消息适配器
	 * 
	 */
	private class SystemAdapter extends MyAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Row views are inflated once and then reused through the holder stored in the
				// tag.
				convertView = View.inflate(getBaseContext(), R.layout.e_item_message_system, null);
				holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SystemDB systemDB = list.get(position);
			// Read messages are drawn dark grey and unread ones orange; both branches set the
			// colour because a reused row keeps the one from its previous message.
			if (systemDB.isRead) {
				holder.item_content.setTextColor(0xFF333333);
			} else {
				holder.item_content.setTextColor(0xFFF39800);
			}
			holder.item_content.setText(systemDB.pushmessage);
			holder.item_date.setText(systemDB.pushtime);

			return convertView;
		}

		private class ViewHolder {
			TextView item_content;
			TextView item_date;
		}
	}
}
