/*
 * Adapter for an employer rating the workers of an order. getView keeps a per-row holder that
 * remembers which OrderInfo it shows, and expands the rating panel only for the single worker held
 * in opened. On confirm it turns the three star bars into whole-number strings and sends them with
 * OrderRequest.saveEvaluate. On success it drops the worker from the list and forwards the reply
 * to the listener. setList and setOnsucess must both be called before use.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;

import java.util.List;

/**
 * 雇主给订单里的每个工人评价：点开一行，打三项星级、写评价后提交。提交成功后该工人从列表移除，
 * 服务器返回的json（sum = 还未评价的人数）交给 OnSucessListener。
 */
public class EmpEvaluateAdapter extends MyAdapter {
	private Context context;
	private List<OrderInfo> list;
	private OnSucessListener onSucess;
	/** 当前展开评价面板的工人 */
	private OrderInfo opened;

	public interface OnSucessListener {
		void sucess(String json);
	}

	public EmpEvaluateAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	public void setOnsucess(OnSucessListener onSucess) {
		this.onSucess = onSucess;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.e_item_empevaluate, null);
			holder.iv_item_photo = (ImageView) convertView.findViewById(R.id.iv_item_photo);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.layout_item_grade = convertView.findViewById(R.id.layout_item_grade);
			holder.layout_gradeContext = convertView.findViewById(R.id.layout_gradeContext);
			holder.item_star1 = (RatingBar) convertView.findViewById(R.id.item_star1);
			holder.item_star2 = (RatingBar) convertView.findViewById(R.id.item_star2);
			holder.item_star3 = (RatingBar) convertView.findViewById(R.id.item_star3);
			holder.et_item_context = (EditText) convertView.findViewById(R.id.et_item_context);
			holder.tv_item_confirm = (TextView) convertView.findViewById(R.id.tv_item_confirm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo info = list.get(position);
		// 复用的行换了工人时清空上一个工人的输入
		if (holder.info != info) {
			holder.info = info;
			// Ratings start at 5 for each newly shown worker, so an untouched row submits 5, 5, 5.
			holder.item_star1.setRating(5);
			holder.item_star2.setRating(5);
			holder.item_star3.setRating(5);
			holder.et_item_context.setText("");
		}
		PicassoUtils.load(context, info.photo, holder.iv_item_photo);
		holder.tv_item_name.setText(info.realname);
		// Only one panel can be open at a time, because opened holds a single worker. The match is
		// by reference, so after setList supplies new objects no panel is open.
		holder.layout_gradeContext.setVisibility(info == opened ? View.VISIBLE : View.GONE);
		holder.layout_item_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open worker closes the panel, and tapping another worker moves it
				// there; the full refresh redraws every row so the old panel hides.
				opened = (info == opened) ? null : info;
				notifyDataSetChanged();
			}
		});
		holder.tv_item_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast drops any fraction: a rating of 3.5 becomes "3", and 0.5 becomes "0",
				// which the check below rejects.
				String comment1 = (int) holder.item_star1.getRating() + "";
				String comment2 = (int) holder.item_star2.getRating() + "";
				String comment3 = (int) holder.item_star3.getRating() + "";
				String content = holder.et_item_context.getText().toString().trim();
				if ("0".equals(comment1) || "0".equals(comment2) || "0".equals(comment3)) {
					ToastUtils.showToast("请为每一项打分");
					return;
				}
				// A new LoadingDialog is passed for each request; App.userInfo must already be
				// loaded, since its id is sent alongside the worker's userId.
				OrderRequest.saveEvaluate(new LoadingDialog(context), info.orderNum, comment1, comment2, comment3, content,
						App.userInfo.id, info.userId, new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								ToastUtils.showToast("评价成功！");
								// Removal is by object, so it finds this worker even if earlier
								// removals shifted the positions.
								list.remove(info);
								notifyDataSetChanged();
								onSucess.sucess(json);
							}
						});
			}
		});
		return convertView;
	}

	class ViewHolder {
		OrderInfo info;
		ImageView iv_item_photo;
		TextView tv_item_name, tv_item_confirm;
		View layout_item_grade, layout_gradeContext;
		RatingBar item_star1, item_star2, item_star3;
		EditText et_item_context;
	}
}
