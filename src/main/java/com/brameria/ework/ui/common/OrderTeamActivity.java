/*
 * Lists the members of an order's team, fetched by orderNum. If the server reports that the
 * current user is the foreman (isTeam), it also lets them edit the team. sendRequest loads list
 * (current members) and groupList (the rows shown), then resets edit mode. For a non-foreman,
 * groupList is made the same as list. The title's right text toggles edit mode. Rows and the
 * select-all/invert button fill selectList. addClick sends the selected ids that are not yet in
 * list, removeClick sends those that are, each joined by "~". Both reload through sendRequest on
 * success.
 */
package com.brameria.ework.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：订单团队管理
 */
public class OrderTeamActivity extends BaseActivity {
	private String orderNum;// 订单编号
	/**
	 * Stays empty until getView draws the foreman's own row; addClick sends it only once it is
	 * set.
	 */
	private String mLeaderId = "";

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	@ViewInject(R.id.titlebar_rightText)
	private TextView titlebar_rightText;
	@ViewInject(R.id.titlebar_right)
	private View titlebar_right;
	@ViewInject(R.id.team_edit)
	private View team_edit;
	@ViewInject(R.id.team_select)
	private TextView team_select;
	@ViewInject(R.id.team_add)
	private TextView team_add;
	@ViewInject(R.id.team_remove)
	private TextView team_remove;

	@ViewInject(R.id.team_list)
	private ListView team_list;

	private TeamAdapter teamAdapter;

	private boolean isTeam;// 是否工长团队
	private boolean isEdit;// 是否可以编辑

	private List<TeamUser> selectList;// 编辑时选择的成员
	private List<TeamUser> list;// 原有的工长成员
	/**
	 * The rows the adapter shows. For a foreman these are all candidates; otherwise they are the
	 * same list as list.
	 */
	private List<TeamUser> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_order_team);

		ViewUtils.inject(this);
		init();
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * In edit mode, leaves edit mode and clears the selection instead of closing, so a second
	 * press finishes. teamAdapter is null when orderNum was empty, so then it closes straight
	 * away.
	 */
	private void back() {
		if (isEdit && teamAdapter != null) {
			team_edit.setVisibility(View.GONE);
			isEdit = false;
			selectList.clear();
			teamAdapter.notifyDataSetChanged();
			titlebar_rightText.setText("编辑");
			team_select.setText("全选");
		} else {
			finish();
		}
	}

	@OnClick(R.id.titlebar_rightText)
	public void rightClick(View v) {
		// isTeam stays false until a response marks the user as foreman, so editing is refused
		// before the first load.
		if (isTeam && teamAdapter != null) {
			if (isEdit) {
				back();
			} else {
				isEdit = true;
				team_edit.setVisibility(View.VISIBLE);
				teamAdapter.notifyDataSetChanged();
				titlebar_rightText.setText("取消");
			}
		} else {
			ToastUtils.showToast("抱歉，只有工长有权编辑！");
		}
	}

	@OnClick(R.id.team_select)
	public void selectClick(View v) {
		// The select-all branch adds every member except the user who is not already selected,
		// then switches the label to invert.
		if ("全选".equals(team_select.getText().toString())) {
			for (TeamUser teamUser : groupList) {
				// The user's own row can never be selected, because it is compared against
				// App.userInfo.id.
				if (!teamUser.userId.equals(App.userInfo.id) && !isContains(selectList, teamUser)) {
					selectList.add(teamUser);
				}
			}
			teamAdapter.notifyDataSetChanged();
			team_select.setText("反选");
		} else {
			// Invert replaces the selection with its complement. For example, with rows A, B, C
			// (plus the user) and B selected, the new selection is A, C.
			List<TeamUser> list = new ArrayList<TeamUser>();
			for (TeamUser teamUser : groupList) {
				if (!teamUser.userId.equals(App.userInfo.id) && !isContains(selectList, teamUser)) {
					list.add(teamUser);
				}
			}
			selectList = list;
			teamAdapter.notifyDataSetChanged();
			team_select.setText("全选");
		}
	}

	@OnClick(R.id.team_add)
	public void addClick(View view) {
		// An empty selection does nothing and keeps edit mode open.
		if (selectList != null && selectList.size() > 0) {
			String ids = "";
			for (TeamUser teamUser : selectList) {
				// Only selected users not yet in list are sent. For example, with list {A} and
				// selection A, B, C, ids becomes "B~C".
				if (!isContains(this.list, teamUser)) {
					ids += TextUtils.isEmpty(ids) ? teamUser.userId : ("~" + teamUser.userId);
				}
			}
			if (!TextUtils.isEmpty(ids)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", ids);
				params.put("orderNum", orderNum);
				// leaderId is added only after the foreman row has been drawn at least once.
				if (!mLeaderId.equals("")) {
					params.put("leaderId", mLeaderId);
				}
				OrderRequest.insertWorker(new LoadingDialog(this), params, new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						sendRequest();
					}
				});
			} else {
				// Nothing new to add, so the button just leaves edit mode.
				back();
			}
		}
	}

	@OnClick(R.id.team_remove)
	public void removeClick(View view) {
		if (selectList != null && selectList.size() > 0) {
			String ids = "";
			for (TeamUser teamUser : selectList) {
				// The opposite of addClick: only selected users already in list are sent for
				// removal.
				if (isContains(this.list, teamUser)) {
					ids += TextUtils.isEmpty(ids) ? teamUser.userId : ("~" + teamUser.userId);
				}
			}
			if (!TextUtils.isEmpty(ids)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", ids);
				params.put("orderNum", orderNum);
				OrderRequest.deleteWorker(new LoadingDialog(this), params, new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						sendRequest();
					}
				});
			} else {
				back();
			}
		}
	}

	private void init() {
		// The edit button stays hidden until a response confirms the user is the foreman.
		titlebar_right.setVisibility(View.GONE);

		orderNum = getIntent().getStringExtra("orderNum");

		// With no orderNum, the lists and adapter are never created and no request is sent.
		if (TextUtils.isEmpty(orderNum)) {
			ToastUtils.showToast("订单编号为空");
		} else {
			selectList = new ArrayList<TeamUser>();
			list = new ArrayList<TeamUser>();
			groupList = new ArrayList<TeamUser>();

			isTeam = false;

			teamAdapter = new TeamAdapter();
			team_list.setAdapter(teamAdapter);

			sendRequest();
		}

	}

	/**
	 * Called at start and after each successful add or remove, so the screen always shows the
	 * server's current membership.
	 */
	private void sendRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		params.put("orderNum", orderNum);
		OrderRequest.selectListByOrderNum(new LoadingDialog(this), params, new ErrorCallBack() {
			@Override
			public void onSuccess(String json) {
				OrderTeamResponse response = JsonHelper.jsonToObject(json, OrderTeamResponse.class);
				// A null response keeps the previous lists and isTeam, but the edit state below is
				// still reset.
				if (response != null) {
					list = response.list;
					groupList = response.groupList;
					isTeam = response.isTeam;

				}
				isEdit = false;// 刷新时隐藏编辑框
				// Cleared because after an add or remove the old selection refers to stale
				// membership.
				selectList.clear();
				team_edit.setVisibility(View.GONE);
				if (isTeam) {
					titlebar_name.setText("订单成员管理");
					titlebar_right.setVisibility(View.VISIBLE);
					titlebar_rightText.setText("编辑");
					team_select.setText("全选");
				} else {
					// A non-foreman sees only the current members, without status labels or
					// selection.
					groupList = list;
					titlebar_name.setText("订单成员列表");
					titlebar_right.setVisibility(View.GONE);
				}
				teamAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 判断teamUser是否在teamUsers中
	 */
	private boolean isContains(List<TeamUser> teamUsers, TeamUser teamUser) {
		// Matches by userId, so a member from groupList is found in list even when the two entries
		// are separate objects.
		boolean flag = false;
		for (TeamUser teamUser2 : teamUsers) {
			if (teamUser2.userId.equals(teamUser.userId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private class TeamAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TeamUser teamUser = groupList.get(position);
			// Rows are reused through the holder stored in the view's tag, so every field below
			// must be set again on each call.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_order_team, null);
				holder.item_photo = (ImageView) convertView.findViewById(R.id.item_photo);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.item_info = (TextView) convertView.findViewById(R.id.item_info);
				holder.item_select = (ImageView) convertView.findViewById(R.id.item_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The photo is cropped to a 60dp square.
			PicassoUtils.loadCenterCrop(getBaseContext(), teamUser.photo, DensityUtils.dip2px(60), holder.item_photo);
			holder.item_name.setText(teamUser.realname);
			holder.item_brief.setText(teamUser.hobby);

			// The foreman's own row (isTeam) is labeled as foreman and records mLeaderId for addClick.
			if (isTeam && teamUser.userId.equals(App.userInfo.id)) {// 工长
				holder.item_info.setText("工   长");
				mLeaderId = teamUser.userId;
			} else {
				// In foreman mode, every other row shows whether that user is already in list.
				if (isTeam) {
					holder.item_info.setVisibility(View.VISIBLE);
					if (isContains(list, teamUser)) {
						holder.item_info.setText("已添加");
					} else {
						holder.item_info.setText("未添加");
					}
				} else {
					holder.item_info.setVisibility(View.GONE);
				}
			}

			// The check image follows selectList on every bind, so a recycled row never keeps
			// another row's state.
			if (isContains(selectList, teamUser)) {
				holder.item_select.setBackgroundResource(R.drawable.e_common_select_p);
			} else {
				holder.item_select.setBackgroundResource(R.drawable.e_common_select_n);
			}

			// 是否工长，是否编辑，是否本人
			if (isEdit && isTeam && !teamUser.userId.equals(App.userInfo.id)) {
				holder.item_select.setVisibility(View.VISIBLE);
				// A click toggles this member and redraws, which keeps the check images and
				// selectList in step.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isContains(selectList, teamUser)) {
							selectList.remove(teamUser);
						} else {
							selectList.add(teamUser);
						}
						notifyDataSetChanged();
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same in and out of edit
				// mode.
				holder.item_select.setVisibility(View.INVISIBLE);
				// 复用的条目不再响应选择点击
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView item_photo;
			ImageView item_select;
			TextView item_name;
			TextView item_info;
			TextView item_brief;
		}

	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
