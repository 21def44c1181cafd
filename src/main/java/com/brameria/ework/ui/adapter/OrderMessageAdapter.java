/*
 * Binds a list of order notification records to rows showing a message line, the order number and
 * the creation time. getView reuses rows through a ViewHolder stored in the row's tag, then picks
 * the message text from the record's type and state and colours it by whether the record has been
 * read. The list is supplied through setList and is read directly by getCount, getItem and
 * getView.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.message.OrderDB;

import java.util.List;

public class OrderMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored by reference from setList and never null-checked, so setList must be called before
	 * the adapter is attached to a list view.
	 */
	private List<OrderDB> list;

	public OrderMessageAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<OrderDB> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not stay with a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first time a row is built, its child views are looked up once and cached in a
		// ViewHolder on the row's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout_* attributes on the item layout's root
			// are not applied from the list view.
			convertView = LayoutInflater.from(context).inflate(R.layout.e_item_ordermessage, null);
			holder.tv_orderMessageName = (TextView) convertView.findViewById(R.id.tv_orderMessageName);
			holder.tv_orderMessageNum = (TextView) convertView.findViewById(R.id.tv_orderMessageNum);
			holder.layout_orderMessage = (LinearLayout) convertView.findViewById(R.id.layout_orderMessage);
			holder.tv_orderMessageTime = (TextView) convertView.findViewById(R.id.tv_orderMessageTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			
		// The read and unread branches choose the same text; only the text colour set at the end
		// of each branch differs.
		if (list.get(position).isRead) {
		    // Type "0" and any other type differ only in the wording for state "0": type "0" uses
		    // the recruiting-post wording, others the job-seeking-post wording.
		    if("0".equals(list.get(position).type)){
			    // A state outside "0" to "5" sets no text, so a recycled row keeps the message
			    // text of whatever record it showed before.
			    if("0".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您发布的招工信息已经成功派单了");
			    }else if("1".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经开始服务了");
			    }else if("2".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单取消了");
			    }else if("3".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单结束服务");
			    }else if("4".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单成功支付");
			    }else if("5".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经完成");
			    }
		    }else{
			    if("0".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您发布的找工信息已经成功派单了");
			    }else if("1".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经开始服务了");
			    }else if("2".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单取消了");
			    }else if("3".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单结束服务");
			    }else if("4".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单成功支付");
			    }else if("5".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经完成");
			    }
		    }
	    	// Read messages are drawn in grey.
	    	holder.tv_orderMessageName.setTextColor(0xFF575757);
		}else {
		    if("0".equals(list.get(position).type)){
			    if("0".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您发布的招工信息已经成功派单了");
			    }else if("1".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经开始服务了");
			    }else if("2".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单取消了");
			    }else if("3".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单结束服务");
			    }else if("4".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单成功支付");
			    }else if("5".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经完成");
			    }
		    }else{
			    if("0".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您发布的找工信息已经成功派单了");
			    }else if("1".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经开始服务了");
			    }else if("2".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单取消了");
			    }else if("3".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单结束服务");
			    }else if("4".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单成功支付");
			    }else if("5".equals(list.get(position).state)){
			    	holder.tv_orderMessageName.setText("您的订单已经完成");
			    }
		    }
			// Unread messages are drawn in orange, so they stand out from the grey read ones.
			holder.tv_orderMessageName.setTextColor(0xFFF39800);
		}

		holder.tv_orderMessageTime.setText(list.get(position).createTime);
		// For example, orderNum "A123" is shown as "订单号：A123".
		holder.tv_orderMessageNum.setText("订单号："+list.get(position).orderNum);
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderMessageName, tv_orderMessageTime, tv_orderMessageNum;
		LinearLayout layout_orderMessage;
	}
}
