/*
 * Grid adapter for team members. setList supplies the TeamBean rows, each shown with a photo and
 * nickname. A row whose photo is "add" becomes an invite cell that opens InviteMemberActivity with
 * the groupnum given at construction.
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
import com.brameria.ework.ui.team.InviteMemberActivity;
import com.brameria.ework.utils.PicassoUtils;

import java.util.List;

/**
 * 团队成员格子：头像和昵称。photo 为 "add" 的最后一格是“添加成员”，点它打开邀请成员页。
 */
public class UserAdapter extends MyAdapter {
	private Context context;
	private String groupnum;
	private List<TeamBean> list;

	public UserAdapter(Context context, String groupnum) {
		this.context = context;
		this.groupnum = groupnum;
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
			convertView = View.inflate(context, R.layout.e_ui_userinfo, null);
			holder.iv_user_photo = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamBean bean = list.get(position);
		holder.tv_name.setText(bean.nickname);
		if ("add".equals(bean.photo)) {
			holder.iv_user_photo.setImageResource(R.drawable.circle_btn_add);
			// groupnum comes from the constructor, so every invite cell opens the same team.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, InviteMemberActivity.class);
					intent.putExtra("groupnum", groupnum);
					context.startActivity(intent);
				}
			});
		} else {
			// The default image is set before loading, so a recycled row does not keep the
			// previous member's photo until the new one is in place.
			holder.iv_user_photo.setImageResource(R.drawable.e_default_photo_shape);
			PicassoUtils.load(context, bean.photo, holder.iv_user_photo);
			// Clearing the listener stops a recycled former invite cell from still opening the
			// invite screen.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user_photo;
		TextView tv_name;
	}
}
