/*
 * Read-only adapter listing existing ratings. setList supplies the OrderInfo rows, and getView
 * shows each row's realname, three star values and comment text. setList must run before the list
 * is shown.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderInfo;

import java.util.List;

/**
 * 订单已有的评价：评价人、三项星级（comment1 技术、comment2 管理、comment3 效率）和评价内容。
 */
public class PerEvaluateAdapter extends MyAdapter {
	private Context context;
	private List<OrderInfo> list;

	public PerEvaluateAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and reused through the holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.e_ui_perevaluate, null);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.per_star1 = (RatingBar) convertView.findViewById(R.id.per_star1);
			holder.per_star2 = (RatingBar) convertView.findViewById(R.id.per_star2);
			holder.per_star3 = (RatingBar) convertView.findViewById(R.id.per_star3);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = list.get(position);
		holder.tv_item_name.setText(info.realname);
		// comment1 to comment3 must be numeric strings: Float.valueOf turns "4" into 4.0 stars,
		// while a null or non-numeric value throws and stops the bind.
		holder.per_star1.setRating(Float.valueOf(info.comment1));
		holder.per_star2.setRating(Float.valueOf(info.comment2));
		holder.per_star3.setRating(Float.valueOf(info.comment3));
		holder.tv_context.setText(info.content);
		return convertView;
	}

	class ViewHolder {
		TextView tv_item_name, tv_context;
		RatingBar per_star1, per_star2, per_star3;
	}
}
