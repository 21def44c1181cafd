/*
 * List adapter for team join requests. The screen supplies the rows with setList and a
 * RefreshListener. getView binds each TeamBean to a recycled row and wires the approve and refuse
 * buttons. confirm sends the decision through TeamRequest.confirmGroup and, on success, shows a
 * toast and asks the screen to reload. setList must run before the list is shown, because getCount
 * reads the list directly.
 */
package com.brameria.ework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;

import java.util.List;

/**
 * 团队申请消息。flag "0" 是别人申请加入我的团队（可同意或拒绝），flag "1" 是我提交的申请（显示审核状态）。
 */
public class ApplyMessageAdapter extends MyAdapter {
	private Context context;
	private List<TeamBean> list;
	private RefreshListener refreshListener;

	/**
	 * Called after a decision succeeds; the adapter always passes the string "refresh".
	 */
	public interface RefreshListener {
		void refresh(String isRefresh);
	}

	public ApplyMessageAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<TeamBean> list) {
		this.list = list;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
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
			convertView = View.inflate(context, R.layout.e_item_messsage_item1, null);
			holder.iv_icon_1 = (ImageView) convertView.findViewById(R.id.iv_icon_1);
			holder.tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
			holder.tv_consent_1 = (Button) convertView.findViewById(R.id.tv_consent_1);
			holder.tv_refuse_1 = (Button) convertView.findViewById(R.id.tv_refuse_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bean is final so the click listeners created below keep this row's own request, not
		// whatever the recycled view shows later.
		final TeamBean bean = list.get(position);
		PicassoUtils.load(context, bean.photo, holder.iv_icon_1);
		holder.tv_groupName.setText(bean.name);
		if ("0".equals(bean.flag)) {
			holder.tv_name_1.setText(bean.nickname);
			holder.tv_content.setText("申请加入");
			holder.tv_consent_1.setVisibility(View.VISIBLE);
			holder.tv_refuse_1.setVisibility(View.VISIBLE);
			// Listeners are set again on every bind because rows are recycled; a listener left
			// over from an earlier bind would act on a different request.
			holder.tv_consent_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm(bean, "1", "已同意加入");
				}
			});
			holder.tv_refuse_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm(bean, "2", "已拒绝加入");
				}
			});
		} else {
			holder.tv_name_1.setText("我");
			if ("1".equals(bean.confirmFlag)) {
				holder.tv_content.setText("申请加入（已同意）");
			} else if ("2".equals(bean.confirmFlag)) {
				holder.tv_content.setText("申请加入（已拒绝）");
			} else {
				holder.tv_content.setText("申请加入（等待审核）");
			}
			// Hiding both buttons here matters for a row recycled from a flag "0" request, which
			// left them visible.
			holder.tv_consent_1.setVisibility(View.GONE);
			holder.tv_refuse_1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * confirmFlag "1" 同意，"2" 拒绝；成功后通知页面重新加载列表。
	 */
	private void confirm(TeamBean bean, String confirmFlag, final String tip) {
		// Each call opens a new LoadingDialog and passes the row's userId and groupnum along with
		// the chosen flag.
		TeamRequest.confirmGroup(new LoadingDialog(context), bean.userId, bean.groupnum, confirmFlag, new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				ToastUtils.showToast(tip);
				refreshListener.refresh("refresh");
			}
		});
	}

	class ViewHolder {
		ImageView iv_icon_1;
		TextView tv_name_1, tv_content, tv_groupName;
		Button tv_consent_1, tv_refuse_1;
	}
}
