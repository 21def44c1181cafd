/*
 * Lets the user pick people from their work friends list to carry on to the next step. init wires
 * the adapter and side bar, then requests the current user's friends. The callback tags each
 * friend with the uppercase first letter of the pinyin form of its content, sorts the list and
 * refreshes the adapter. The adapter reads the shared list and selectList directly, and row clicks
 * toggle friends in selectList. Committing passes the incoming "brief" extra and the selection to
 * FindPeopleCommitActivity and finishes this screen.
 */
package com.brameria.ework.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.FriendBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.FriendRequest;
import com.brameria.ework.net.response.FriendResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.people.FindPeopleCommitActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.FriendSortUtils;
import com.brameria.ework.utils.PinYinUtils;
import com.brameria.ework.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友
 */
public class FindFriendActivity extends BaseActivity {
	@ViewInject(R.id.friend_list)
	private ListView friend_list;
	@ViewInject(R.id.friend_dialog)
	private TextView friend_dialog;
	@ViewInject(R.id.friend_sidebar)
	private SideBar friend_sidebar;

	private FriendAdapter adapter;
	private ArrayList<FriendBean> list;
	private ArrayList<FriendBean> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_home_findfriend);
		// Injection fills the @ViewInject fields and binds the @OnClick methods, so it has to run
		// after setContentView and before init uses friend_list and friend_sidebar.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Both lists are created before the adapter is attached, because getCount and getView read
		// them as soon as the list view asks for rows.
		list = new ArrayList<FriendBean>();
		selectList = new ArrayList<FriendBean>();
		adapter = new FriendAdapter();
		friend_list.setAdapter(adapter);
		friend_sidebar.setTextDialog(friend_dialog);
		friend_sidebar.onSelectChangedListener(new SideBar.OnSelectChangedListener() {

			@Override
			public void onSelectChangedListener(String letter) {
				// The side bar letter's char is used as the section code; -1 means no friend
				// starts with that letter, so the list keeps its current scroll position.
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					friend_list.setSelection(position);
				}
			}
		});

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		FriendRequest.selectWorkFriend(new LoadingDialog(this), params,
				new SimpleCallBack() {

					@Override
					public void onSuccess(String result) {
						FriendResponse backVo = JsonHelper.jsonToObject(result,
								FriendResponse.class);
						if (backVo.list != null && backVo.list.size() > 0) {
							for (FriendBean friend : backVo.list) {
								// For example, content whose pinyin starts with "zhang" gets
								// firstword "Z"; the section lookups below compare against this
								// single uppercase character.
								friend.firstword = PinYinUtils
										.getFirstPinYin(friend.content)
										.substring(0, 1).toUpperCase();
								list.add(friend);
							}
							// Sorting runs once, after every friend is added and before the
							// refresh. A letter header appears only on the first row carrying that
							// letter, so friends sharing a letter need to end up next to each
							// other.
							Collections.sort(list,
									FriendSortUtils.getInstence());
							adapter.notifyDataSetChanged();
						} else {
							// no friends to pick from: go straight on
							commitClick(findViewById(R.id.friend_commit));
						}
					}

				});
	}

	@OnClick(R.id.common_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.friend_commit)
	public void commitClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("brief", getIntent().getStringExtra("brief"));
		// selectList holds the FriendBean objects toggled by row clicks in getView.
		bundle.putSerializable("selectList", selectList);
		ActivityUtils.startActivityAndFinish(this,
				FindPeopleCommitActivity.class, bundle);
	}

	private class FriendAdapter extends MyAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getBaseContext(),
						R.layout.e_item_contacts, null);
				holder.item_letter = (TextView) view
						.findViewById(R.id.item_letter);
				holder.item_name = (TextView) view.findViewById(R.id.item_name);
				holder.item_phone = (TextView) view
						.findViewById(R.id.item_phone);
				holder.item_select = (ImageView) view
						.findViewById(R.id.item_select);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final FriendBean friendBean = list.get(position);
			// Sections are char codes of firstword. For sorted letters A, A, B, rows 0 and 2 show
			// a header and row 1 hides it.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.item_letter.setVisibility(View.VISIBLE);
				holder.item_letter.setText(friendBean.firstword);
			} else {
				holder.item_letter.setVisibility(View.GONE);
			}
			holder.item_name.setText(friendBean.content);
			holder.item_phone.setText(friendBean.telephone);
			// The selection mark is set again on every bind because recycled row views still show
			// the previous friend's state.
			if (selectList.contains(friendBean)) {
				holder.item_select
						.setBackgroundResource(R.drawable.e_common_select_p);
			} else {
				holder.item_select
						.setBackgroundResource(R.drawable.e_common_select_n);
			}
			// A new listener is set on each bind and captures this position's friend, so a
			// recycled view toggles the right entry. Each toggle redraws the whole list.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectList.contains(friendBean)) {
						selectList.remove(friendBean);
					} else {
						selectList.add(friendBean);
					}
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// This is a linear scan from the top, so it returns the first index whose letter
			// matches, or -1 if none does.
			for (int i = 0; i < getCount(); i++) {
				char sect = list.get(i).firstword.toUpperCase().charAt(0);
				if (sect == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return list.get(position).firstword.charAt(0);
		}

		private class ViewHolder {
			TextView item_letter;
			TextView item_name;
			TextView item_phone;
			ImageView item_select;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
