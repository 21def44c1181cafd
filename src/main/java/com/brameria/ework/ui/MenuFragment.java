/*
 * Builds a side menu whose header shows the signed-in user's score, rating, order count, nickname,
 * photo and verification badge, and whose list sends each tapped row to a screen. Each onResume
 * rebuilds the icon and name arrays through init, attaches the adapter once through initAdapter,
 * refreshes the header from the shared App.userInfo and registers a score receiver that onPause
 * removes. Row taps and the photo and verify clicks first require App.location.isSuccess, and most
 * then send users with no App.userInfo to login. Sign-in posts a request whose success updates
 * App.userInfo, saves it and redraws the score through setScore.
 */
package com.brameria.ework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.receiver.ReceiverAction;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.circle.CircleTypeActivity;
import com.brameria.ework.ui.contacts.ContactsActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.ui.message.MessageActivity;
import com.brameria.ework.ui.mine.MineActivity;
import com.brameria.ework.ui.more.MoreActivity;
import com.brameria.ework.ui.order.OrderActivity;
import com.brameria.ework.ui.purse.PurseActivity;
import com.brameria.ework.ui.team.TeamActivity;
import com.brameria.ework.ui.validate.ValidateActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {

	private View view = null;
	@ViewInject(R.id.memu_ll_score)
	private LinearLayout memu_ll_score;
	@ViewInject(R.id.menu_score)
	private TextView menu_score;
	@ViewInject(R.id.menu_data)
	private View menu_data;
	@ViewInject(R.id.menu_nickname)
	private TextView menu_nickname;
	@ViewInject(R.id.menu_level)
	private RatingBar menu_level;
	@ViewInject(R.id.menu_count)
	private TextView menu_count;
	@ViewInject(R.id.menu_list)
	private ListView menu_list;
	@ViewInject(R.id.menu_validate)
	private TextView menu_validate;
	/**
	 * Not injected by annotation; onCreateView looks it up by id after the inject call.
	 */
	private ImageView menu_validate_type;
	@ViewInject(R.id.menu_photo)
	private ImageView menu_photo;
	@ViewInject(R.id.menu_signIn)
	private TextView menu_signIn;
	/**
	 * Created on the first resume and kept for later resumes, together with its click listener.
	 */
	private MenuAdapter menuAdapter;
	/**
	 * icons and names are parallel arrays indexed by list position; init replaces both on every
	 * resume, and getCount uses the names length, so both must have the same size.
	 */
	private int[] icons;
	public String[] names;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.e_ui_page_menu, null);
		// Width is two thirds of App.screenWidth with integer division, so 720 pixels gives 480;
		// height fills the parent.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				(App.screenWidth * 2) / 3, ViewGroup.LayoutParams.MATCH_PARENT));
		// Fills every @ViewInject field and binds the @OnClick methods from the inflated view;
		// those fields stay null until this runs.
		ViewUtils.inject(MenuFragment.this, view);
		menu_validate_type = (ImageView)view.findViewById(R.id.menu_validate_type);
		return view;

	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// The adapter reads the outer icons and names fields on each call, so arrays replaced by
		// init are picked up without creating it again.
		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter();
			menu_list.setAdapter(menuAdapter);
			menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every row is blocked until location succeeds, including the store row and
					// the map toggle row.
					if (!App.location.isSuccess) {
						ToastUtils.showToast("正在定位，请稍后再试");
					} else {
						// Positions follow the order of names built in init; the seven-row list
						// for an enterprise-verified user ends at position 6, which falls into the
						// case that checks enterprise status.
						switch (position) {
						case 0:
							if (App.userInfo != null) {
								// Orders need a passed verification; otherwise the user is sent to
								// the verification screen first.
								if (ValidateUtils.isValidate()) {
									ActivityUtils.startActivity(getActivity(),
											OrderActivity.class);
								} else {
									ActivityUtils.startActivity(getActivity(),
											ValidateActivity.class);
								}
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 1:
							if (App.userInfo != null) {
								ActivityUtils.startActivity(getActivity(),
										PurseActivity.class);
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 2:
							if (App.userInfo != null) {
								ActivityUtils.startActivity(getActivity(),
										ContactsActivity.class);
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 3:
							if (App.userInfo != null) {
								// The circle screen needs both a nickname and a photo; missing
								// either opens the profile screen instead.
								if(TextUtils.isEmpty(App.userInfo.nickname)||TextUtils.isEmpty(App.userInfo.photo)){
									ActivityUtils.startActivity(getActivity(),
											MineActivity.class);
								}else{
									ActivityUtils.startActivity(getActivity(),
											CircleTypeActivity.class);
								}
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 4:
							if (App.userInfo != null) {
								ActivityUtils.startActivity(getActivity(),
										MessageActivity.class);
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 5://就你行商城
							// Opens the store without the login or verification checks the other
							// rows apply.
							Intent intent=new Intent(getActivity(), StoreShopActivity.class);
							startActivity(intent);
							break;
						case 6:
							if (App.userInfo != null) {
								// Enterprise verification is checked first: enterprise opens
								// MoreActivity, personal verification opens TeamActivity, and
								// neither opens verification.
								if (ValidateUtils.enterprise().equals("已认证")) {
									ActivityUtils.startActivity(getActivity(),
											MoreActivity.class);
								} else if ("已认证".equals(ValidateUtils
										.people())) {
									ActivityUtils.startActivity(getActivity(),
											TeamActivity.class);
								} else {
									ActivityUtils.startActivity(getActivity(),
											ValidateActivity.class);
								}
							} else {
								ActivityUtils.startActivity(getActivity(),
										LoginActivity.class);
							}
							break;
						case 7:// 点击交换地图
							// Toggles App.isWork and row 7's label and icon together: when isWork
							// is true the row switches to the work icon and label and isWork
							// becomes false, and the reverse otherwise.
							if (App.isWork) {// 找工作
								icons[7] = R.drawable.e_menu_work;
								names[7] = "找工作";
								App.isWork = false;
							} else {// 找人才
								icons[7] = R.drawable.e_menu_people;
								names[7] = "找人才";
								App.isWork = true;
							}
							menuAdapter.notifyDataSetChanged();
							// Marks location for update before closing the menu and asking
							// MainActivity to redraw the map; the cast needs this fragment to be
							// hosted by MainActivity.
							App.location.isUpdate = true;
							MainActivity mainActivity = (MainActivity) getActivity();
							mainActivity.closeMenu();
							mainActivity.updateMap();
							break;
						// Position 8 is the last row of the nine-row list.
						case 8:
							ActivityUtils.startActivity(getActivity(),
									MoreActivity.class);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// An enterprise-verified user gets seven rows without the team and talent rows, and isWork
		// is set to false; everyone else gets nine rows.
		if (menu_validate != null
				&& ValidateUtils.enterprise().equals("已认证")) {
			icons = new int[] { R.drawable.e_menu_order,
					R.drawable.e_menu_purse, R.drawable.e_menu_contacts,
					R.drawable.e_menu_circle, R.drawable.e_menu_message,
					R.drawable.e_menu_shopping, R.drawable.e_menu_more };
			names = new String[] { "我的订单", "我的钱包", "我的通讯录", "茶余饭后", "消息",
					"就你行商城", "更多" };
			App.isWork = false;
		} else {
			icons = new int[] { R.drawable.e_menu_order,
					R.drawable.e_menu_purse, R.drawable.e_menu_contacts,
					R.drawable.e_menu_circle, R.drawable.e_menu_message,
					R.drawable.e_menu_shopping, R.drawable.e_menu_team,
					R.drawable.e_menu_people, R.drawable.e_menu_more };
			// Index 7 of this list is rewritten in place by the map toggle row until the next
			// resume rebuilds it.
			names = new String[] { "我的订单", "我的钱包", "我的通讯录", "茶余饭后", "消息",
					"就你行商城", "我的团队", "找人才", "更多" };
		}
	}

	/**
	 * Supplies one row per entry in names, reading the icon at the same index.
	 */
	private class MenuAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles row views: a row is inflated and its children cached in a ViewHolder tag
			// only when no view is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.e_item_menu,
						null);
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_icon.setImageResource(icons[position]);
			holder.item_name.setText(names[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView item_icon;
			TextView item_name;
		}

	}

	/**
	 * Requests sign-in only while the flag is 0, so a tap after a successful sign-in, which sets
	 * it to 1, does nothing.
	 */
	@OnClick({ R.id.menu_signIn })
	public void signIn(View view) {
		// 签到
		if (App.userInfo.signIn == 0) {
			doSignIn(App.userInfo.id);
		}
	}

	/**
	 * Opens the profile when a user is present and login otherwise, but only once location has
	 * succeeded.
	 */
	@OnClick({ R.id.menu_photo })
	public void photoClick(View view) {
		// 打开我的资料
		if (!App.location.isSuccess) {
			ToastUtils.showToast("正在定位，请稍后再试");
		} else {
			if (App.userInfo != null) {
				ActivityUtils.startActivity(getActivity(), MineActivity.class);
			} else {
				ActivityUtils
						.startActivity(getActivity(), LoginActivity.class);
			}
		}
	}

	/**
	 * Opens verification once location has succeeded; onResume disables this view after enterprise
	 * or personal verification.
	 */
	@OnClick({ R.id.menu_validate })
	public void validateClick(View view) {
		// 打开我的认证
		if (!App.location.isSuccess) {
			ToastUtils.showToast("正在定位，请稍后再试");
		} else {
			ActivityUtils
					.startActivity(getActivity(), ValidateActivity.class);
		}
	}

	/**
	 * Shows the score, resets the daily sign-in flag when the stored sign date is not today's
	 * formatted date, then chooses the button background from the flag.
	 */
	private void setScore() {
		// 设置积分
		menu_score.setText("积分:" + App.userInfo.store);
		// 签到判断
		String now = DateUtils.formatToString(System.currentTimeMillis());
		String loginTime = App.userInfo.signDate;
		// Any difference from today's string counts as a new day: a stored date from yesterday
		// sets signIn to 0 and stores today, and saving keeps the reset across restarts.
		if (!now.equals(loginTime)) {
			// 跨天
			App.userInfo.signIn = 0;
			App.userInfo.signDate = now;
			ObjectUtils.saveUserInfo(App.userInfo);
		}

		if (App.userInfo.signIn == 1) {
			menu_signIn.setBackgroundResource(R.drawable.e_menu_signedin);
		} else {
			menu_signIn.setBackgroundResource(R.drawable.e_menu_signin);
		}
	}

	/**
	 * Sends the current user id to the sign-in request while a loading dialog is shown.
	 */
	private void doSignIn(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", App.userInfo.id);
		HomeRequest.signIn(new LoadingDialog(getActivity()), params,
				new ErrorCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							// The response must carry store as a digit string; a missing key
							// throws JSONException, which is only printed, so the flag and score
							// stay unchanged.
							JSONObject jsonObject = new JSONObject(result);
							String store = jsonObject.getString("store");
							App.userInfo.store = Long.parseLong(store);
							// The flag is set and saved before setScore runs, so setScore draws
							// the signed-in background.
							App.userInfo.signIn = 1;
							ObjectUtils.saveUserInfo(App.userInfo);
							setScore();
							ToastUtils.showToast("签到成功");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void onError(String errmsg) {
						ToastUtils.showToast(errmsg);
						// Shows the server message, then hands over to the base ErrorCallBack
						// handling.
						super.onError(errmsg);
					}

				});
	}

	/**
	 * Receives score updates while the fragment is resumed; the store extra defaults to 0 when
	 * absent, and that 0 is then saved as the score.
	 */
	private BroadcastReceiver mScoreReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收签收点数
			int store = intent.getIntExtra("store", 0);
			App.userInfo.store = store;
			ObjectUtils.saveUserInfo(App.userInfo);
			menu_score.setText("积分:" + App.userInfo.store);
		}
	};

	@Override
	public void onResume() {
		// init must run before initAdapter because the adapter's getCount reads names.
		init();
		initAdapter();
		if (App.userInfo != null) {
			memu_ll_score.setVisibility(View.VISIBLE);
			if (App.userInfo.signIn == 1) {
				menu_signIn.setBackgroundResource(R.drawable.e_menu_signedin);
			} else {
				menu_signIn.setBackgroundResource(R.drawable.e_menu_signin);
			}
			menu_score.setText("积分:" + App.userInfo.store);

			menu_photo.setImageResource(R.drawable.e_default_photo_circle);
			menu_count
					.setText(TextUtils.isEmpty(App.userInfo.receivingcount) ? "0单"
							: App.userInfo.receivingcount + "单");
			menu_level.setRating(Float.valueOf(App.userInfo.star));
			menu_nickname
					.setText(TextUtils.isEmpty(App.userInfo.nickname) ? ""
							: App.userInfo.nickname);
			// Enterprise is checked before personal; both verified states disable the button so
			// validateClick cannot fire, and the unverified state enables it again.
			if (ValidateUtils.enterprise().equals("已认证")) {
				menu_validate_type.setVisibility(View.VISIBLE);
				menu_validate_type.setBackgroundResource(R.drawable.e_ui_validate_enper_accreditation);
				menu_validate.setTextColor(Color.WHITE);
				menu_validate.setEnabled(false);
				menu_validate.setText("企业");
			} else if (ValidateUtils.people().equals("已认证")) {
				menu_validate_type.setVisibility(View.VISIBLE);
				menu_validate_type.setBackgroundResource(R.drawable.e_ui_validate_personal_accreditation);
				menu_validate.setTextColor(Color.WHITE);
				menu_validate.setText("个人");
				menu_validate.setEnabled(false);
			} else {
				menu_validate_type.setVisibility(View.INVISIBLE);
				menu_validate.setText("去认证");
				menu_validate.setTextColor(0xff0062f6);
				menu_validate.setEnabled(true);
			}
			// Replaces the default photo set above with the user's photo, passing 100 dp converted
			// to pixels.
			PicassoUtils.load(getActivity(), App.userInfo.photo,
					DensityUtils.dip2px(100), menu_photo);
			menu_data.setVisibility(View.VISIBLE);
		} else {
			menu_photo.setImageResource(R.drawable.icon_menu_photo_login);
			menu_data.setVisibility(View.GONE);
			memu_ll_score.setVisibility(View.INVISIBLE);
		}

		// Registered on every resume and unregistered in onPause, so each resume and pause pair
		// adds and removes one registration.
		IntentFilter filter = new IntentFilter(ReceiverAction.ACORE_ACTION);
		getActivity().registerReceiver(mScoreReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mScoreReceiver != null) {
			// Pairs with the registration in onResume; unregistering a receiver that is not
			// registered throws IllegalArgumentException.
			getActivity().unregisterReceiver(mScoreReceiver);
		}
		super.onPause();
	}

}
