/*
 * Lists teams found by a search, each row showing the team name, its member count and a join
 * indicator. When the team's flag is "1" the indicator only shows a toast on tap; otherwise a tap
 * sends a join application for the current user through TeamRequest and toasts the result. Rows
 * are recycled through a ViewHolder stored in the row's tag, and the list must be set with setList
 * before use.
 */
package com.brameria.ework.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.utils.ToastUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private List<TeamBean> list;
	private Context context;

	public static final String TAG = "SearchResultAdapter";

	
	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<TeamBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// Throws if setList has not been called, since list is read without a null check.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context,R.layout.e_ui_team_searchitem, null);
			holder.tv_teamName = (TextView) convertView.findViewById(R.id.tv_teamName);
			holder.tv_teamPeople = (TextView) convertView.findViewById(R.id.tv_teamPeople);
			holder.iv_isJoin = (ImageView) convertView.findViewById(R.id.iv_isJoin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// flag must be non-null; only "1" counts as already joined, and any other value shows the
		// apply image.
		if(list.get(position).flag.equals("1")){
			holder.iv_isJoin.setImageResource(R.drawable.e_ui_join);
			// Both branches replace the click listener on each bind, so a recycled row never keeps
			// the previous team's action.
			holder.iv_isJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showToast("已经加入过此团队。");
				}
			});
		}else{
			holder.iv_isJoin.setImageResource(R.drawable.e_ui_apply);
			holder.iv_isJoin.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Dialog cookie = null;
					// A null Dialog is passed, App.userInfo must be non-null at tap time, and the
					// group number is read from list when tapped.
					TeamRequest.createGroupUserApply(cookie,App.userInfo.id, list.get(position).groupnum, new SimpleCallBack() {
	
						@Override
						public void onSuccess(String json) {
	
							ToastUtils.showToast("申请加入团队成功");
						}
	
						@Override
						public void onError(String msg) {
							ToastUtils.showToast(msg);
						}
					});
				}
			});
		}
		holder.tv_teamName.setText(list.get(position).name);
		// For example num 12 is shown as "(12人)".
		holder.tv_teamPeople.setText("(" + list.get(position).num + "人" + ")");
		return convertView;
	}

	class ViewHolder {
		TextView tv_teamName, tv_teamPeople;
		ImageView iv_isJoin;
	}

}
