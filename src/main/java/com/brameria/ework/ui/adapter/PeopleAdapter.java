/*
 * Renders the current user's posted recruiting orders as list rows: order number, the people who
 * took the order, its state, use time and a sentence built from address and brief. Each row opens
 * the order details screen when tapped, passing type "0" with the order id and coordinates.
 * Completed orders with at least one named taker also show a button that starts a new posting
 * prefilled from the order and its takers. Rows are recycled through a ViewHolder kept in the
 * row's tag, and the list comes from setList.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.ui.home.people.AgainFindPeopleCommitActivity;
import com.brameria.ework.ui.order.OrderDetailsActivity;
import com.brameria.ework.utils.ToastUtils;

import java.util.List;

public class PeopleAdapter extends MyAdapter {
    private Context context;
    /**
     * Public and set by setList; getCount reads it without a null check, so it must be set before
     * the adapter is used.
     */
    public List<OrderInfo> list;

    public PeopleAdapter(Context context) {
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
            // Inflated without a parent and not attached, so the item layout's root layout
            // parameters are not applied from the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.e_item_order, null, false);
            holder.item_number = (TextView) convertView.findViewById(R.id.item_number);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_state = (TextView) convertView.findViewById(R.id.item_state);
            holder.item_Content = (TextView) convertView.findViewById(R.id.item_Content);
            holder.layout_order = (RelativeLayout) convertView.findViewById(R.id.layout_order);
            holder.item_again = (TextView) convertView.findViewById(R.id.item_again);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record is read once for drawing, but the click listeners below look the order up
        // again in list at click time, so they see whatever list holds then at this index.
        final OrderInfo people = list.get(position);
        holder.item_number.setText(Html.fromHtml("订单编号：<font color='#666666'>" + people.orderNum + "</font>"));
        // When perList is null, the row shows the same waiting state as an empty list.
        if (people.perList != null) {
            if (people.perList.size() == 0) {
                holder.item_name.setText(Html.fromHtml("接单人员：<font color='#f39800'>暂无接单人员</font>"));
                holder.item_state.setText("订单状态：" + Html.fromHtml("<font color='#f39800'>等待接单</font>"));
                holder.item_again.setVisibility(View.GONE);
            } else {
                // buffer collects the takers' display names and commitPeople collects one
                // id_telephone_hobby_realname token per taker, both separated by single spaces.
                final StringBuffer buffer = new StringBuffer();
                final StringBuffer commitPeople = new StringBuffer();
                int count = people.perList.size();
                for (int i = 0; i < count; i++) {
                    UserInfo user = people.perList.get(i);
                    // Takers with a null realname are skipped in both buffers. A leading space is
                    // added for every entry after index 0, so if the first taker is skipped the
                    // strings begin with a space: names [null, "Li", "Wang"] give " Li Wang".
                    if (i == 0) {
                        if (user.realname != null) {
                            buffer.append(user.realname);
                            // For example id 7, telephone "138", hobby "cook", realname "Li" gives
                            // the token "7_138_cook_Li".
                            commitPeople.append(user.id + "_" + user.telephone + "_" + user.hobby + "_"
                                    + user.realname);
                        }
                    } else {
                        if (user.realname != null) {
                            buffer.append(" " + user.realname);
                            commitPeople.append(" " + user.id + "_" + user.telephone + "_" + user.hobby + "_"
                                    + user.realname);
                        }
                    }
                }
                final String showName = buffer.toString();
                final String peoplesInfo = commitPeople.toString();
                holder.item_name.setText(Html.fromHtml("接单人员：<font color='#666666'>" + showName + "</font>"));
                // empState must be non-null here. A value outside "0" to "5" changes neither the
                // state text nor the button, so a recycled row keeps those from its previous
                // record.
                if (people.empState.equals("0")) { // 派单成功
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "派单成功" + "</font>"));
                    holder.item_again.setVisibility(View.GONE);
                } else if (people.empState.equals("1")) {//开始服务
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "正在服务中" + "</font>"));
                    holder.item_again.setVisibility(View.GONE);
                } else if (people.empState.equals("2")) {//取消
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "取消订单" + "</font>"));
                    holder.item_again.setVisibility(View.GONE);
                } else if (people.empState.equals("3")) {//待支付
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "待支付" + "</font>"));
                    holder.item_again.setVisibility(View.GONE);
                } else if (people.empState.equals("4")) {//待评价
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "待评价" + "</font>"));
                    holder.item_again.setVisibility(View.GONE);
                } else if (people.empState.equals("5")) {//订单完成
                    holder.item_state.setText(Html.fromHtml("订单状态：<font color='#f39800'>" + "已完成" + "</font>"));
                    // The button is shown and its listener set only for state "5"; every other
                    // branch above hides it.
                    holder.item_again.setVisibility(View.VISIBLE);
                    holder.item_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prefilled screen opens only when a user is logged in and at
                            // least one taker had a non-null realname; otherwise an error toast is
                            // shown.
                            if (App.userInfo != null && !showName.equals("")) {
                                Intent intent = new Intent(context, AgainFindPeopleCommitActivity.class);
                                // The extras are read from list at click time, not from the record
                                // captured while binding.
                                intent.putExtra("brief", list.get(position).brief);//需求简介
                                intent.putExtra("peopleInfo", peoplesInfo);//接单人 id_telephone_hobby_realname
                                intent.putExtra("lat", list.get(position).lat);
                                intent.putExtra("lon", list.get(position).lon);
                                intent.putExtra("address", list.get(position).address);
                                // A null money is sent as an empty string, a null unit as "天" and
                                // a null content as an empty string, so the next screen never
                                // receives null for these three.
                                intent.putExtra("premoney", list.get(position).money == null ? "" : list.get(position).money);//总薪酬额度
                                intent.putExtra("payType", list.get(position).payType);//支付方式
                                intent.putExtra("unit", list.get(position).unit == null ? "天" : list.get(position).unit);//计量单位
                                intent.putExtra("content", list.get(position).content == null ? "" : list.get(position).content);//内容
                                context.startActivity(intent);
                            } else {
                                ToastUtils.showToast("订单信息有误");
                            }
                        }
                    });
                }
            }
        } else {
            holder.item_name.setText(Html.fromHtml("接单人员：<font color='#f39800'>暂无接单人员</font>"));
            holder.item_state.setText("订单状态：" + Html.fromHtml("<font color='#f39800'>等待接单</font>"));
            holder.item_again.setVisibility(View.GONE);
        }
        holder.item_time.setText(Html.fromHtml("<font color='#c8c8c8'>" + people.useTime + "</font>"));
        // For example address "Park St" and brief "cook" produce "我在 Park St 招 cook 的人才", with
        // both values in orange.
        holder.item_Content.setText(Html.fromHtml("我在 <font color=\'#F39800\'>" + people.address + "</font> 招 <font color=\'#F39800\'>" + people.brief + "</font> 的人才"));
        // A new listener is set on every bind, so a recycled row never opens the order it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // Type "0" is what this adapter sends for its orders; the work list adapter sends
                // "1" for the same details screen.
                intent.putExtra("type", "0");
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
        TextView item_number, item_name, item_state, item_time, item_Content, item_again;
        RelativeLayout layout_order;
    }
}
