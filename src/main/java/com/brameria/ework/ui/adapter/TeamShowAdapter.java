/*
 * Adapter for team lists. setList supplies the TeamBean rows, getView shows each logo, name and
 * member count, and tapping a row opens TeamChatActivity for that team. setList must run before
 * display, because getCount reads the list.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.ui.team.TeamChatActivity;
import com.brameria.ework.utils.PicassoUtils;

import java.util.List;

/**
 * 我创建的/我加入的团队：logo、名称和人数，点一行进入该团队的群聊。
 */
public class TeamShowAdapter extends MyAdapter {
	private Context context;
	private List<TeamBean> list;

	public TeamShowAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<TeamBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.e_ui_teamitem, null);
			holder.iv_teamIcon = (ImageView) convertView.findViewById(R.id.iv_teamIcon);
			holder.tv_teamName = (TextView) convertView.findViewById(R.id.tv_teamName);
			holder.tv_teamPeople = (TextView) convertView.findViewById(R.id.tv_teamPeople);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TeamBean bean = list.get(position);
		PicassoUtils.load(context, bean.logo, holder.iv_teamIcon);
		holder.tv_teamName.setText(bean.name);
		// num is shown in parentheses with the person suffix, e.g. num 8 gives "(8人)".
		holder.tv_teamPeople.setText("(" + bean.num + "人" + ")");
		// The whole row is clickable, and the listener is replaced on each bind, so a recycled row
		// opens the team it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamChatActivity.class);
				intent.putExtra("groupnum", bean.groupnum);
				// Rows from this adapter always open the chat with type "0".
				intent.putExtra("type", "0");
				intent.putExtra("name", bean.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_teamIcon;
		TextView tv_teamName, tv_teamPeople;
	}
}
