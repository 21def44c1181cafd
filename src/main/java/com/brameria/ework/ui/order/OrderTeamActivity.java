/*
 * Lists the members of an order's team and, in edit mode, lets the user add or remove members as
 * workers on that order. onCreate reads the order number, money and edit flag from the intent,
 * creates empty lists and attaches the adapter before init fetches the group. Each successful
 * fetch replaces both list (the rows) and workers (the members already chosen) and then redraws. A
 * row's button label is derived from workers. Tapping it sends an insert or delete request, and
 * that request's success calls init again, so the labels are recomputed from the reloaded data.
 */
package com.brameria.ework.ui.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.TeamUser;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderTeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.PicassoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTeamActivity extends BaseActivity {
	@ViewInject(R.id.team_list)
	private ListView team_list;
	/**
	 * Rows to display; workers holds the members already chosen for the order. Both start empty so
	 * getCount works before the first response arrives.
	 */
	private List<TeamUser> list;
	private List<TeamUser> workers;

	private TeamAdapter teamAdapter;
	private String orderNum;
	/**
	 * Passed from the intent and sent along with every add-worker request.
	 */
	private String money;
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_order_team);
		ViewUtils.inject(this);
		orderNum = getIntent().getStringExtra("orderNum");
		money = getIntent().getStringExtra("money");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		// Created before the adapter is attached, because getCount reads list.size() as soon as
		// the list view lays out.
		list = new ArrayList<TeamUser>();
		workers = new ArrayList<TeamUser>();
		teamAdapter = new TeamAdapter();
		team_list.setAdapter(teamAdapter);
		init();
	}

	@OnClick(R.id.titlebar_leftBtn)
	public void leftClick(View v) {
		finish();
	}

	private void init() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		params.put("orderNum", orderNum);
		// This same request runs again after every add or remove. The screen therefore reloads
		// both lists from the server instead of editing them locally.
		OrderRequest.selectGroupList(new LoadingDialog(OrderTeamActivity.this), params, new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				OrderTeamResponse response = JsonHelper.jsonToObject(json, OrderTeamResponse.class);
				list = response.list;
				workers = response.workers;
				teamAdapter.notifyDataSetChanged();
			}
		});
	}

	private class TeamAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final TeamUser teamUser = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_order_team, null);
				holder.item_photo = (ImageView) convertView.findViewById(R.id.item_photo);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.item_button = (Button) convertView.findViewById(R.id.item_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PicassoUtils.load(getBaseContext(), teamUser.photo, holder.item_photo);
			holder.item_name.setText(teamUser.realname);
			holder.item_brief.setText(teamUser.hobby);
			// The button appears only in edit mode and only for members whose userId differs from
			// their mainId; every other row hides it.
			if (!teamUser.userId.equals(teamUser.mainId) && isEdit) {
				holder.item_button.setVisibility(View.VISIBLE);
				boolean flag = false;
				// Linear search by userId. For example, if workers holds users 5 and 7, row user 7
				// gets "移除" (remove) and row user 9 gets "添加" (add).
				for (TeamUser worker : workers) {
					if (worker.userId.equals(teamUser.userId)) {
						flag = true;
						break;
					}
				}
				if (flag) {
					holder.item_button.setText("移除");
				} else {
					holder.item_button.setText("添加");
				}
			} else {
				holder.item_button.setVisibility(View.GONE);
			}

			// The listener is set on every bind and replaces the one from the row's previous use,
			// so a recycled row acts on its current teamUser.
			holder.item_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					// The button's label chooses the action, so these strings must match the
					// labels set above; changing one means changing the other.
					if (button.getText().toString().trim().equals("添加")) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userId", teamUser.userId);
						params.put("orderNum", orderNum);
						params.put("money", money);
						OrderRequest.insertWorker(new LoadingDialog(OrderTeamActivity.this), params,
								new ErrorCallBack() {

									@Override
									public void onSuccess(String json) {
										// Reloads from the server so the tapped row's label flips
										// to match the new workers list.
										init();
									}
								});
					} else if (button.getText().toString().trim().equals("移除")) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userId", teamUser.userId);
						params.put("orderNum", orderNum);
						OrderRequest.deleteWorker(new LoadingDialog(OrderTeamActivity.this), params, new ErrorCallBack() {

							@Override
							public void onSuccess(String json) {
								init();
							}
						});
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView item_photo;
			TextView item_name, item_brief;
			Button item_button;
		}
	}

}
