/*
 * Shows a four-character group code and a grid of the group's members, refreshed by polling while
 * the screen is in front. A background thread calls dataAdapter every 5 seconds. Its callback
 * replaces list with the server's members and posts message 0, and the main-thread handler then
 * re-attaches the adapter so the grid reads the new list. Confirm opens TeamChatActivity for the
 * same groupnum and closes this screen. A "finish_action" broadcast naming that groupnum also
 * closes it.
 */
package com.brameria.ework.ui.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupShowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each screen has its own flag. The polling loop started in onCreate
	 * refreshes only while it is true: onPause skips the polls, onResume takes them up again at
	 * the next wake-up. The loop ends once the screen is destroyed.
	 */
	public boolean isSelectGroupTeam = true;
	private LinearLayout layout_back;
	private TextView tv_groupshow_1, tv_groupshow_2, tv_groupshow_3, tv_groupshow_4, tv_confirm;
	private String code;
	private GridView gv_teamGroup;
	private GroupShowAdapter adapter;
	private String groupnum;
	private TeamResponse team;
	private List<TeamBean> list;
	private GroupReceiver receiver;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch the
	 * GridView even though the message is posted from the request callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Setting the adapter again makes the grid rebuild its cells from the list that
				// dataAdapter just swapped in.
				gv_teamGroup.setAdapter(adapter);
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_team_groupshow);
		code = getIntent().getStringExtra("code");
		groupnum = getIntent().getStringExtra("groupnum");
		initViews();
		list = new ArrayList<TeamBean>();
		adapter = new GroupShowAdapter();
		// 每5秒刷新一次群成员
		new Thread() {
			public void run() {
				while (!isDestroyed()) {
					if (isSelectGroupTeam) {
						dataAdapter();
					}
					try {
						sleep(1000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

		receiver = new GroupReceiver();
		IntentFilter intentFilter = new IntentFilter("finish_action");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Asks for the members of groupnum. The callback assigns team.list as a new list reference
	 * instead of editing the old one, then posts message 0.
	 */
	public void dataAdapter() {
		TeamRequest.getAllUsersByGroupNum(null, groupnum, new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				team = JsonHelper.jsonToObject(json, TeamResponse.class);
				list = team.list;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
	}

	public void initViews() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		tv_groupshow_1 = (TextView) findViewById(R.id.tv_groupshow_1);
		tv_groupshow_2 = (TextView) findViewById(R.id.tv_groupshow_2);
		tv_groupshow_3 = (TextView) findViewById(R.id.tv_groupshow_3);
		tv_groupshow_4 = (TextView) findViewById(R.id.tv_groupshow_4);
		gv_teamGroup = (GridView) findViewById(R.id.gv_teamGroup);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// Each of the first four characters goes into its own box, so code "4821" shows 4, 8, 2,
		// 1. The code must have at least four characters, or substring throws
		// StringIndexOutOfBoundsException.
		tv_groupshow_1.setText(code.substring(0, 1));
		tv_groupshow_2.setText(code.substring(1, 2));
		tv_groupshow_3.setText(code.substring(2, 3));
		tv_groupshow_4.setText(code.substring(3, 4));

		tv_confirm.setOnClickListener(this);
		layout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_confirm:
			Intent intent = new Intent(this, TeamChatActivity.class);
			intent.putExtra("groupnum", groupnum);
			intent.putExtra("type", "0");
			intent.putExtra("name", "面对面群聊");
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onPause() {
		isSelectGroupTeam = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		isSelectGroupTeam = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class GroupShowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the list field at call time, so after dataAdapter swaps it the grid sees the
			// new members. An empty list shows an empty grid.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell keeps its ViewHolder in the tag, so only new cells are inflated and
			// searched for their views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GroupShowActivity.this).inflate(R.layout.e_item_groupshow, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_tem_groupshow);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_tem_groupshow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each member's photo is loaded center-cropped at 50 by 50, with the nickname below
			// it.
			PicassoUtils.loadCenterCrop(GroupShowActivity.this, list.get(position).photo, 50, 50, holder.iv);
			holder.tv.setText(list.get(position).nickname);
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}

	private class GroupReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String group = intent.getStringExtra("groupnum");
			// Called on groupnum, so a broadcast without the extra gives null and leaves the
			// screen open.
			if (groupnum.equals(group)) {
				finish();
			}

		}

	}

	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
