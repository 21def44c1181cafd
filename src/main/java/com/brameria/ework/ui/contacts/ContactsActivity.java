/*
 * Shows the user's contacts, reloaded from the server on each resume, sorted by the uppercase
 * pinyin initial of each name and indexed by a side bar. A popup either opens the add-contact
 * screen or turns on edit mode by showing the contacts_edit bar. The adapter and back() read that
 * bar's visibility as the edit-mode flag. In edit mode, tapping a row toggles it in selectList,
 * and delete sends the selected ids joined with "~" before leaving edit mode. Outside edit mode,
 * tapping a row dials that contact.
 */
package com.brameria.ework.ui.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.brameria.ework.popup.ContactsPopup;
import com.brameria.ework.popup.callback.ContactsCallBack;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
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
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 * 
 */
public class ContactsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.contacts_sidebar)
	private SideBar contacts_sidebar;

	@ViewInject(R.id.contacts_dialog)
	private TextView contacts_dialog;

	@ViewInject(R.id.contacts_list)
	private ListView contacts_list;

	@ViewInject(R.id.contacts_edit)
	private View contacts_edit;

	@ViewInject(R.id.contacts_delete)
	private Button contacts_delete;
	
	@ViewInject(R.id.contacts_select)
	private Button contacts_select;

	private ContactsPopup contactsPopup;

	private FriendAdapter adapter;

	private List<FriendBean> list;

	/**
	 * Contacts picked in edit mode. contains and remove use FriendBean's equals, so membership
	 * depends on it.
	 */
	private ArrayList<FriendBean> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_contacts);
		ViewUtils.inject(this);

		init();

	}

	private void init() {

		list = new ArrayList<FriendBean>();
		selectList = new ArrayList<FriendBean>();

		adapter = new FriendAdapter();
		contacts_list.setAdapter(adapter);
		contacts_list.setOnItemClickListener(this);
		contacts_sidebar.setTextDialog(contacts_dialog);
		contacts_sidebar.onSelectChangedListener(new SideBar.OnSelectChangedListener() {

			@Override
			public void onSelectChangedListener(String s) {
				// This list has no header view, so the adapter position is used unchanged.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					contacts_list.setSelection(position);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from AddContactsActivity reloads the list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", App.userInfo.id);
		FriendRequest.selectWorkFriend(new LoadingDialog(this), params,
				new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						FriendResponse response = JsonHelper.jsonToObject(
								json, FriendResponse.class);
						// A null or empty response leaves the rows already shown unchanged.
						if (response.list != null && response.list.size() > 0) {
							list.clear();
							for (FriendBean friend : response.list) {
								// The initial comes from the pinyin of content, the shown name,
								// and is uppercased so the section lookups can compare it.
								friend.firstword = PinYinUtils.getFirstPinYin(
										friend.content).substring(0, 1)
										.toUpperCase();
								list.add(friend);
							}
							Collections.sort(list, FriendSortUtils.getInstence());
							adapter.notifyDataSetChanged();
						}

					}
				});

	}

	@OnClick(R.id.right_iv)
	public void rightClick(View view) {
		// The popup is built once and reused. onDelete enters edit mode by showing the edit bar,
		// which getView checks.
		if (contactsPopup == null) {
			contactsPopup = new ContactsPopup(this, new ContactsCallBack() {

				@Override
				public void onDelete() {
					contacts_edit.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdd() {
					ActivityUtils.startActivity(ContactsActivity.this,
							AddContactsActivity.class);
				}
			});
		}
		contactsPopup.show();
	}

	@OnClick(R.id.contacts_select)
	public void selectClick(View view) {
		// When the button shows the first label, every contact not yet selected is added.
		// Otherwise each contact's selection is flipped: with A, B and C listed and {A} selected,
		// the result is {B, C}. The label alternates each time.
		if ("全选".equals(contacts_select.getText().toString())) {
			contacts_select.setText("反选");
			for (FriendBean friendBean : list) {
				if(!selectList.contains(friendBean)){
					selectList.add(friendBean);
				}
			}
		} else {
			contacts_select.setText("全选");
			for (FriendBean friendBean : list) {
				if(selectList.contains(friendBean)){
					selectList.remove(friendBean);
				}else{
					selectList.add(friendBean);
				}
			}
		}
		
		// The delete button's count follows selectList after either branch.
		contacts_delete.setText("删除(" + selectList.size() + ")");
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.contacts_delete)
	public void deleteClick(View view) {
		// Ids are joined with "~", so ids 5 and 9 give "5~9". With nothing selected the string
		// stays empty and no request is sent.
		String deleteIds = "";
		for (FriendBean friendBean : selectList) {
			deleteIds += (TextUtils.isEmpty(deleteIds) ? "" : "~")
					+ friendBean.id;
		}
		if (!TextUtils.isEmpty(deleteIds)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", deleteIds);
			FriendRequest.deleteWorkFriend(new LoadingDialog(this), params,
					new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							// Drops the deleted contacts locally. back() then clears the
							// selection, hides the edit bar and refreshes the rows.
							list.removeAll(selectList);
							back();
						}
					});
		}

	}

	@OnClick(R.id.left_fh)
	public void leftClick(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Back leaves edit mode first when it is on, and only closes the activity when edit mode is
	 * off.
	 */
	private void back() {
		if (contacts_edit.getVisibility() == View.VISIBLE) {
			selectList.clear();
			contacts_delete.setText("删除(" + selectList.size() + ")");
			contacts_edit.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class FriendAdapter extends MyAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_contacts, null);
				holder.item_letter = (TextView) convertView
						.findViewById(R.id.item_letter);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_phone = (TextView) convertView
						.findViewById(R.id.item_phone);
				holder.item_select = (ImageView) convertView
						.findViewById(R.id.item_select);
				holder.item_phone_call = (ImageView) convertView.findViewById(R.id.item_phone_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FriendBean friendBean = list.get(position);

			int section = getSectionForPosition(position);

			// With initials A, A and B, the heading shows on rows 0 and 2 only, because only they
			// are the first row of their section.
			if (position == getPositionForSection(section)) {
				holder.item_letter.setVisibility(View.VISIBLE);
				holder.item_letter.setText(friendBean.firstword);
			} else {
				holder.item_letter.setVisibility(View.GONE);
			}
			holder.item_name.setText(friendBean.content);
			holder.item_phone.setText(friendBean.telephone);

			// Edit mode is read from the edit bar's visibility. Recycled rows get their icon and
			// click handling set in both branches.
			if (contacts_edit.getVisibility() == View.VISIBLE) {
				holder.item_select.setVisibility(View.VISIBLE);
				if (selectList.contains(friendBean)) {
					holder.item_select
							.setBackgroundResource(R.drawable.e_common_select_p);
				} else {
					holder.item_select
							.setBackgroundResource(R.drawable.e_common_select_n);
				}

				// In edit mode the whole row takes the click, toggling the contact's selection and
				// refreshing the count and icons.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectList.contains(friendBean)) {
							selectList.remove(friendBean);
						} else {
							selectList.add(friendBean);
						}
						contacts_delete.setText("删除(" + selectList.size() + ")");
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				holder.item_select.setVisibility(View.GONE);
				// Clearing the listener alone leaves the view clickable, and a clickable row
				// consumes the touch before the ListView's onItemClick. setClickable(false) lets
				// item clicks through again.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
				holder.item_phone_call.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Returns the first row whose initial has this char code, or -1. The side bar callback
		 * skips scrolling on -1.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				char firstChar = list.get(i).firstword.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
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
			ImageView item_phone_call;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Whenever "+86" appears anywhere in the number, the first three characters are dropped.
		// ACTION_CALL dials directly and needs the CALL_PHONE permission.
		String phone = list.get(position).telephone;
		if(phone.indexOf("+86") != -1){
			phone = phone.substring(3);
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

}
