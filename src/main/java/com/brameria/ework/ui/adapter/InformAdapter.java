/*
 * Adapter showing one text row per TeamBean typeName from a public list that starts empty, so
 * nothing shows until a caller fills the list and refreshes.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报类型列表（TeamBean.typeName）。InformTeamActivity 只创建它，没有填充数据也没有挂到列表上。
 */
public class InformAdapter extends MyAdapter {
	private Context context;
	public List<TeamBean> list = new ArrayList<TeamBean>();

	public InformAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.e_ui_inform_item, null);
		}
		// No holder is kept, so the text view is looked up again on every bind, recycled or not.
		TextView tv_inform = (TextView) convertView.findViewById(R.id.tv_inform);
		tv_inform.setText(list.get(position).typeName);
		return convertView;
	}
}
