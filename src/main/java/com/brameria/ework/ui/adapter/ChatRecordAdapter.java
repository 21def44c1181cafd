/*
 * Read-only list adapter over the ChatInfo list given to the constructor; getView fills a recycled
 * row with sender, time and content. The list is read live, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.team.ChatInfo;

import java.util.List;

/**
 * 聊天记录搜索结果：发送人、日期和消息内容。
 */
public class ChatRecordAdapter extends MyAdapter {
	private Context context;
	private List<ChatInfo> list;

	public ChatRecordAdapter(Context context, List<ChatInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three views are inflated and looked up only once per row; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.e_ui_charrecord_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatInfo info = list.get(position);
		// fromOrTo 1 是自己发的消息，其它消息显示发送人id
		holder.tv_name.setText(info.fromOrTo == 1 ? "我" : info.FromId);
		holder.tv_time.setText(info.time);
		holder.tv_content.setText(info.content);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_time, tv_content;
	}
}
