/*
 * Adapter for wallet records. setList supplies the PurseBean rows, and getView fills a recycled
 * row with name, creation time and amount. setList must run before display, because getCount reads
 * the list.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.purse.PurseBean;

import java.util.List;

/**
 * 钱包收入/支出记录：名称、时间和金额。
 */
public class RecordListAdapter extends MyAdapter {
	private Context context;
	private List<PurseBean> list;

	public RecordListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<PurseBean> list) {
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
			convertView = View.inflate(context, R.layout.e_ui_team_recordlist_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PurseBean bean = list.get(position);
		holder.name.setText(bean.name);
		holder.time.setText(bean.createTime);
		// The amount is shown as given with the yuan sign appended, e.g. money "12.50" displays as
		// "12.50元"; no formatting or rounding happens here.
		holder.money.setText(bean.money + "元");
		return convertView;
	}

	class ViewHolder {
		TextView name, time, money;
	}
}
