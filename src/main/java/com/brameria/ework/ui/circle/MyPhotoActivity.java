/*
 * Displays a user's posts as a paged, pull-to-refresh timeline, with a header showing the user's
 * name and avatar. addHead reads the target user from the intent extras, so it must run before
 * refreshData, which sends that userId. refreshData reloads page 1 and replaces both list and
 * dates, and onLoadMore requests the next page and appends to them. dates holds the day prefix of
 * every loaded post, so that only the first post of each day is flagged isShowDate, which the
 * adapter uses to show a day label. Tapping the avatar opens DetailsInfoActivity, and tapping a
 * post opens PhotoDetailsActivity.
 */
package com.brameria.ework.ui.circle;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.PublishBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.PayTypeDialog;
import com.brameria.ework.dialog.callback.PayTypeCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.XListCallBack;
import com.brameria.ework.net.request.CircleRequest;
import com.brameria.ework.net.response.PublishResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @描述：我的相册列表页面
 */
public class MyPhotoActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.photolist_xlist)
	private XListView photolist_xlist;
	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;

	/**
	 * Set in addHead from the intent and sent with every page request.
	 */
	private String userId;
	private PhotoAdapter photoAdapter;
	/**
	 * One first-ten-character day prefix per loaded post, duplicates included; it is only checked
	 * with contains to decide which post opens a new day.
	 */
	private List<String> dates;
	/**
	 * Backing data for PhotoAdapter, in the order the server returned the posts.
	 */
	private List<PublishBean> list;
	/**
	 * One-based page number: reset to 1 by refreshData and incremented by onLoadMore.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_myphoto);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		// addHead also sets userId, which refreshData below depends on, and it runs before
		// setAdapter.
		addHead();

		dates = new ArrayList<String>();
		list = new ArrayList<PublishBean>();
		photoAdapter = new PhotoAdapter();
		photolist_xlist.setAdapter(photoAdapter);
		photolist_xlist.setPullRefreshEnable(true);
		// Load-more stays off until a refresh returns a full page of ten or more posts.
		photolist_xlist.setPullLoadEnable(false);
		photolist_xlist.setXListViewListener(this);
		// The first load shows a LoadingDialog, while pull-to-refresh passes null instead.
		refreshData(new LoadingDialog(this));
	}

	/**
	 * 添加头部
	 */
	private void addHead() {
		userId = getIntent().getStringExtra("userId");
		final String nickname = getIntent().getStringExtra("nickname");
		final String photo = getIntent().getStringExtra("photo");
		// equals is called on the logged-in id, so a missing userId extra simply gives false and
		// the nickname title.
		if (App.userInfo.id.equals(userId)) {
			titlebar_name.setText("我的相册");
		} else {
			titlebar_name.setText(nickname + "的相册");
		}

		View headView = View.inflate(getBaseContext(),
				R.layout.e_ui_circle_myphoto_head, null);
		TextView circle_name = (TextView) headView
				.findViewById(R.id.circle_name);
		ImageView circle_photo = (ImageView) headView
				.findViewById(R.id.circle_photo);
		photolist_xlist.addHeaderView(headView);

		circle_name.setText(nickname);
		PicassoUtils.load(this, (photo), DensityUtils.dip2px(60), circle_photo);
		circle_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("nickname", nickname);
				bundle.putString("photo", photo);
				ActivityUtils.startActivity(MyPhotoActivity.this,
						DetailsInfoActivity.class, bundle);
			}
		});
	}

	private class PhotoAdapter extends MyAdapter {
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
						R.layout.e_item_circle_myphoto, null);

				holder.item_day = (TextView) convertView
						.findViewById(R.id.item_day);
				holder.item_month = (TextView) convertView
						.findViewById(R.id.item_month);
				holder.item_circle = (ImageView) convertView
						.findViewById(R.id.item_circle);
				holder.item_content = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.item_photos = (LinearLayout) convertView
						.findViewById(R.id.item_photos);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PublishBean publish = list.get(position);
			// A createTime of the form year-month-day, a space, then a time splits into year,
			// month and day, so date[1] is the month and date[2] the day.
			String[] date = publish.createTime.split(" ")[0].split("-");
			if (publish.isShowDate) {
				// A day count of 0 shows the today label, 1 the yesterday label, and any other
				// count shows the day number with the month.
				if (DateUtils.getDayCount(publish.createTime) == 0) {
					holder.item_day.setText("今天");
					holder.item_day.setVisibility(View.VISIBLE);
					holder.item_month.setVisibility(View.GONE);
				} else if (DateUtils.getDayCount(publish.createTime) == 1) {
					holder.item_day.setText("昨天");
					holder.item_day.setVisibility(View.VISIBLE);
					holder.item_month.setVisibility(View.GONE);
				} else {
					holder.item_day.setText(date[2]);
					holder.item_month.setText(date[1] + "月");
					holder.item_day.setVisibility(View.VISIBLE);
					holder.item_month.setVisibility(View.VISIBLE);
				}
			} else {
				// Later posts of an already-labelled day hide both date fields.
				holder.item_day.setVisibility(View.GONE);
				holder.item_month.setVisibility(View.GONE);
			}
			// Only adapter position 1 gets the empty timeline circle; every other position gets
			// the solid one.
			if (position == 1) {
				holder.item_circle
						.setBackgroundResource(R.drawable.e_circle_time_empty);
			} else {
				holder.item_circle
						.setBackgroundResource(R.drawable.e_circle_time_solid);
			}

			holder.item_content.setText(publish.content);

			// Shows at most three thumbnails, so a post with five images shows its first three.
			int length = (publish.imgs.size() > 3) ? 3 : publish.imgs.size();
			// A recycled row still holds the previous post's thumbnails, so they are cleared
			// before adding new ones.
			holder.item_photos.removeAllViews();
			if (length > 0) {
				// Three thumbnails share the screen width minus 150 dp. If the screen is 1080 px
				// and dip2px(150) gives 450, each is 210 px wide and 210 - dip2px(5) high.
				int width = (App.screenWidth - DensityUtils.dip2px(150)) / 3;
				for (int i = 0; i < length; i++) {
					ImageView imageView = new ImageView(getBaseContext());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width
							- DensityUtils.dip2px(5));
					imageView.setLayoutParams(layoutParams);
					imageView.setPadding(0, 0, DensityUtils.dip2px(5), 0);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					PicassoUtils.load(getBaseContext(),
							publish.imgs.get(i).smimg, width
									- DensityUtils.dip2px(5), imageView);
					holder.item_photos.addView(imageView);
				}
			}

			// The long-press handler is attached when the post's userId equals the logged-in
			// user's id.
			if (App.userInfo.id.equals(publish.userId)) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new PayTypeDialog(MyPhotoActivity.this,
								new PayTypeCallBack() {
									@Override
									public void onSelect(String type) {
										// The dialog gets the delete and cancel labels, and a
										// delete request is sent only when the selected type is
										// "0".
										if ("0".equals(type)) {
											Map<String, Object> params = new HashMap<String, Object>();
											params.put("id", publish.id);
											CircleRequest
													.deletePublish(
															params,
															new ErrorCallBack() {
																@Override
																public void onSuccess(
																		String json) {
																	// List.remove(Object) drops just one matching day
																	// entry, so other posts from that day still count in
																	// dates.
																	dates.remove(publish.createTime
																			.substring(
																					0,
																					10));
																	list.remove(publish);
																	// Day flags are rebuilt over the remaining posts, so
																	// if the deleted post had opened its day, the next
																	// post of that day now shows the label.
																	List<String> seen = new ArrayList<String>();
																	for (PublishBean bean : list) {
																		String day = bean.createTime.substring(0, 10);
																		bean.isShowDate = !seen.contains(day);
																		seen.add(day);
																	}
																	photoAdapter
																			.notifyDataSetChanged();
																}
															});
										}
									}
								},  new String[] { "删除说说",
										"取消" }).show();
						return true;
					}
				});
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The whole PublishBean is passed serialized under "publish", which
					// PhotoDetailsActivity reads back.
					bundle.putSerializable("publish", publish);
					ActivityUtils.startActivity(MyPhotoActivity.this,
							PhotoDetailsActivity.class, bundle);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView item_day;
			TextView item_month;
			ImageView item_circle;
			TextView item_content;
			LinearLayout item_photos;
		}
	}

	private void refreshData(Dialog dialog) {
		pageIndex = 1;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex);
		CircleRequest.myPhotoList(dialog, params, new XListCallBack(
				photolist_xlist) {
			@Override
			public void onSuccess(String json) {
				PublishResponse response = JsonHelper.jsonToObject(json,
						PublishResponse.class);
				// A null or empty page leaves the current posts in place, but the adapter is still
				// notified and the refresh indicator still stops.
				if (response.list != null && response.list.size() > 0) {
					dates.clear();
					list.clear();
					for (PublishBean publishBean : response.list) {
						if (dates.contains(publishBean.createTime.substring(0,
								10))) {
							publishBean.isShowDate = false;
						} else {
							publishBean.isShowDate = true;
						}
						dates.add(publishBean.createTime.substring(0, 10));
						list.add(publishBean);
					}

					// A page shorter than ten posts is taken as the last page and disables
					// pull-to-load-more.
					if (list.size() < 10) {
						photolist_xlist.setPullLoadEnable(false);
					} else {
						photolist_xlist.setPullLoadEnable(true);
					}
				}
				photoAdapter.notifyDataSetChanged();
				photolist_xlist.setRefreshTime(DateUtils
						.currentDateByFormat("yyyy-MM-dd HH:mm:ss"));
				photolist_xlist.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		refreshData(null);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent, so the request asks for the page
		// after the last one loaded.
		pageIndex++;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex);
		CircleRequest.myPhotoList(null, params, new XListCallBack(
				photolist_xlist) {
			@Override
			public void onSuccess(String json) {
				PublishResponse response = JsonHelper.jsonToObject(json,
						PublishResponse.class);
				if (response.list != null && response.list.size() > 0) {
					if (response.list.size() < 10) {
						photolist_xlist.setPullLoadEnable(false);
					} else {
						photolist_xlist.setPullLoadEnable(true);
					}

					for (PublishBean publishBean : response.list) {
						// dates carries over from earlier pages, so a day continuing from the
						// previous page does not get a second label.
						if (dates.contains(publishBean.createTime.substring(0,
								10))) {
							publishBean.isShowDate = false;
						} else {
							publishBean.isShowDate = true;
						}
						dates.add(publishBean.createTime.substring(0, 10));
						list.add(publishBean);
					}
				}
				photoAdapter.notifyDataSetChanged();
				photolist_xlist.stopLoadMore();
			}
		});
	}

	/**
	 * The right title-bar button opens the message list.
	 */
	@OnClick(R.id.titlebar_right)
	public void rightClick(View v) {
		// 消息动态列表页面
		ActivityUtils.startActivity(this, MessageListActivity.class);
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
