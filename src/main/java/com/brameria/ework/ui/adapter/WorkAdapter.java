/*
 * Renders the current user's job-seeking orders as list rows: order number, employer name, use
 * time, state and a sentence built from address and brief. A tap on a row opens the order details
 * screen with type "1", the order id and coordinates. The repeat button in the shared item layout
 * is always hidden here. Rows are recycled through a ViewHolder in the row's tag, and the list
 * comes from setList, which must be called before getCount runs.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.ui.order.OrderDetailsActivity;

import java.util.List;

public class WorkAdapter extends MyAdapter{
    private Context context;
    /**
     * Public and assigned by reference in setList; getCount reads it without a null check.
     */
    public List<OrderInfo> list;

    public WorkAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list view supplies the row's layout parameters.
            convertView = View.inflate(context, R.layout.e_item_order, null);
            holder.item_number= (TextView) convertView.findViewById(R.id.item_number);
            holder.item_name= (TextView) convertView.findViewById(R.id.item_name);
            holder.item_time= (TextView) convertView.findViewById(R.id.item_time);
            holder.item_state= (TextView) convertView.findViewById(R.id.item_state);
            holder.item_Content= (TextView) convertView.findViewById(R.id.item_Content);
            holder.layout_order= (RelativeLayout) convertView.findViewById(R.id.layout_order);
            holder.item_again = (TextView) convertView.findViewById(R.id.item_again);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo work=list.get(position);
        holder.item_number.setText(Html.fromHtml("订单编号：<font color='#666666'>"+work.orderNum+"</font>"));
        // The employer's name comes from the order record itself, not from a list of takers as in
        // the recruiting list.
        holder.item_name.setText(Html.fromHtml("雇主信息：<font color='#666666'>"+work.realname+"</font>"));
        holder.item_time.setText(Html.fromHtml("<font color='#c8c8c8'>"+work.useTime+"</font>"));
        // empState must be non-null. A value outside "0" to "5" leaves the state text from the
        // row's previous record.
        if(work.empState.equals("0")){
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"派单成功"+"</font>"));
            holder.item_again.setVisibility(View.GONE);
        }else if(work.empState.equals("1")){
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"正在服务中"+"</font>"));
            holder.item_again.setVisibility(View.GONE);
        }else if(work.empState.equals("2")){
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"取消订单"+"</font>"));
            holder.item_again.setVisibility(View.GONE);
        }else if(work.empState.equals("3")){
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"待支付"+"</font>"));
            holder.item_again.setVisibility(View.GONE);
        }else if(work.empState.equals("4")){
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"待评价"+"</font>"));
            holder.item_again.setVisibility(View.GONE);
        }else if(work.empState.equals("5")){
            // State "5" does not set the button's visibility here; the unconditional hide after
            // the content line covers it.
            holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>"+"已完成"+"</font>"));
        }
        holder.item_Content.setText(Html.fromHtml("我在 <font color=\'#F39800\'>"+work.address+"</font> 找 <font color=\'#F39800\'>"+work.brief+"</font> 的工作"));
        // Hides the repeat button for every row, whatever state branch ran above.
        holder.item_again.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, OrderDetailsActivity.class);
                // Type "1" marks this as a job-seeking order for the details screen; the
                // recruiting list sends "0".
                intent.putExtra("type","1");
                // Id and coordinates are read from list at click time, so they reflect the list
                // held when the row is tapped.
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("lon", list.get(position).lon);
                intent.putExtra("lat", list.get(position).lat);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        //每行的布局控件
        TextView item_number,item_name,item_state,item_time,item_Content,item_again;
        RelativeLayout layout_order;
    }
}
