/*
 * Adapter for workers awaiting payment. setList supplies the OrderInfo rows, getView shows each
 * photo and real name, and the pay button opens OrderPayActivity for that row. setList must run
 * before the list is shown, because getCount reads it directly.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.ui.order.OrderPayActivity;
import com.brameria.ework.utils.PicassoUtils;

import java.util.List;

/**
 * 待支付的工人：头像、姓名和“去支付”按钮，按钮和点整行一样打开该工人的支付页。
 */
public class ObligationAdapter extends MyAdapter {
	private Context context;
	private List<OrderInfo> list;

	public ObligationAdapter(Context context) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.e_item_obligation, null);
			holder.iv_obligation_photo = (ImageView) convertView.findViewById(R.id.iv_obligation_photo);
			holder.tv_obligation_name = (TextView) convertView.findViewById(R.id.tv_obligation_name);
			holder.bt_obligation_pay = (Button) convertView.findViewById(R.id.bt_obligation_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the listener created below carries this row's order and worker, not the ones a
		// recycled view shows later.
		final OrderInfo info = list.get(position);
		PicassoUtils.load(context, info.photo, holder.iv_obligation_photo);
		holder.tv_obligation_name.setText(info.realname);
		// Replaced on every bind so a recycled button never opens the previous row's payment.
		holder.bt_obligation_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderPayActivity.class);
				// The extras are keyed orderNum and userId; the receiving screen must read the
				// same keys.
				intent.putExtra("orderNum", info.orderNum);
				intent.putExtra("userId", info.userId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_obligation_photo;
		TextView tv_obligation_name;
		Button bt_obligation_pay;
	}
}
