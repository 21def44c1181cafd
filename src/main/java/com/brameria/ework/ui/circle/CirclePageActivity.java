/*
 * Shows one circle type's feed of posts in a pull-to-refresh XListView, with the signed-in user's
 * name and photo as a list header and a button that opens SendPublishActivity. refreshData loads
 * page 1 and replaces the list, and onLoadMore appends the next page; both turn off loading more
 * when a page returns fewer than 10 posts. Each row nests an ImageAdapter for its pictures and a
 * ReplyAdapter for its comments. Praise, delete, comment and reply requests change the row's
 * PublishBean in place and redraw through circleAdapter. The fields editText, touserId and
 * touserName hold the single active comment box and reply target shared by all rows, and a touch
 * scroll resets them.
 */
package com.brameria.ework.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.CircleType;
import com.brameria.ework.bean.circle.CommentBean;
import com.brameria.ework.bean.circle.ImageBean;
import com.brameria.ework.bean.circle.PublishBean;
import com.brameria.ework.dialog.ContentDialog;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.PayTypeDialog;
import com.brameria.ework.dialog.callback.ContentCallBack;
import com.brameria.ework.dialog.callback.PayTypeCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.XListCallBack;
import com.brameria.ework.net.request.CircleRequest;
import com.brameria.ework.net.response.CircleResponse;
import com.brameria.ework.net.response.PublishResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.common.PhotoZoomActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.ShowGridView;
import com.brameria.ework.widget.ShowListView;
import com.brameria.ework.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IXListViewListener so the list's pull gestures call onRefresh and onLoadMore.
 */
public class CirclePageActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.titlebar_name)
	private TextView titlebar_name;
	@ViewInject(R.id.circle_xlist)
	private XListView circle_xlist;
	@ViewInject(R.id.circle_name)
	private TextView circle_name;
	@ViewInject(R.id.circle_photo)
	private ImageView circle_photo;

	/**
	 * The comment box the user last touched or picked a reply for. The scroll listener uses it to
	 * clear and reset that box.
	 */
	private EditText editText;
	/**
	 * Read from the launching intent. Its id is sent as "type" with every page request and passed
	 * on to SendPublishActivity, and its name becomes the title.
	 */
	private CircleType circleType;
	/**
	 * Posts shown by circleAdapter. A refresh replaces this list, a load more appends to it, and
	 * row actions edit it in place.
	 */
	private List<PublishBean> list;
	private CircleAdapter circleAdapter;
	/**
	 * Last page loaded successfully; it is reset to 1 on each refresh.
	 */
	private int pageIndex;

	/**
	 * Author of the comment being replied to, set from a ReplyAdapter dialog; null means a plain
	 * comment. Both fields are cleared on a touch scroll, when a different box is touched, and
	 * after a reply is sent.
	 */
	private String touserId;
	private String touserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_circle_page);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Precondition: the launching intent carries a CircleType under "circleType", as
		// CircleTypeActivity puts it; the next line reads its name.
		circleType = (CircleType) getIntent().getSerializableExtra("circleType");
		titlebar_name.setText(circleType.name);

		// The header is added here, before setAdapter below, because older ListView versions
		// reject headers added after an adapter.
		initHead();
		list = new ArrayList<PublishBean>();
		circleAdapter = new CircleAdapter();
		circle_xlist.setAdapter(circleAdapter);
		circle_xlist.setPullRefreshEnable(true);
		// Loading more stays off until the first page shows there may be more.
		circle_xlist.setPullLoadEnable(false);
		circle_xlist.setXListViewListener(this);
		circle_xlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll resets the box; fling and idle states leave it as it
				// is.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					touserId = null;
					touserName = null;
					if (editText != null) {
						editText.setText("");
						editText.setHint("评论");
						editText.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// The first load shows a LoadingDialog, while pull-to-refresh passes null.
		refreshData(new LoadingDialog(this));
	}

	private void initHead() {
		// The header's own views replace the injected circle_name and circle_photo references, so
		// the name and photo set below land in the list header.
		View head = View.inflate(getBaseContext(), R.layout.e_ui_circle_page_head, null);
		circle_name = (TextView) head.findViewById(R.id.circle_name);
		circle_photo = (ImageView) head.findViewById(R.id.circle_photo);
		circle_xlist.addHeaderView(head);

		circle_name.setText(App.userInfo.nickname);
		// The photo is center-cropped to 60dp; tapping it opens MyPhotoActivity for the signed-in
		// user.
		PicassoUtils.loadCenterCrop(this, App.userInfo.photo, DensityUtils.dip2px(60), circle_photo);
		circle_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", App.userInfo.id);
				bundle.putString("photo", App.userInfo.photo);
				bundle.putString("nickname", App.userInfo.nickname);
				ActivityUtils.startActivity(CirclePageActivity.this, MyPhotoActivity.class, bundle);
			}
		});
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.right_btn)
	public void rightClick(View view) {
		Bundle bundle = new Bundle();
		// onActivityResult checks request code 1 to reload the feed when SendPublishActivity
		// returns.
		bundle.putString("type", circleType.id);
		ActivityUtils.startActivityForResult(this, SendPublishActivity.class, 1, bundle);
	}

	private void refreshData(Dialog dialog) {
		// Reset before the request, so a later load more asks for page 2.
		pageIndex = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageIndex", pageIndex);
		map.put("type", circleType.id);
		CircleRequest.selectFriendsPublish(dialog, map, new XListCallBack(circle_xlist) {

			@Override
			public void onSuccess(String t) {
				PublishResponse response = JsonHelper.jsonToObject(t, PublishResponse.class);
				// A non-empty page replaces the list and an empty one clears it. The adapter reads the
				// field, so the new list is what it shows.
				if (response.list != null && response.list.size() > 0) {
					list = response.list;
					// 控制“加载更多”按钮显示与隐藏
					if (list.size() < 10) {
						// A page shorter than 10 is taken as the last one: 7 posts turns loading
						// more off, 10 turns it on.
						circle_xlist.setPullLoadEnable(false);
					} else {
						circle_xlist.setPullLoadEnable(true);
					}
				} else {
					list = new ArrayList<PublishBean>();
					circle_xlist.setPullLoadEnable(false);
				}
				circleAdapter.notifyDataSetChanged();
				// Stamps the pull header with the time of this refresh before closing it.
				circle_xlist.setRefreshTime(DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm:ss"));
				circle_xlist.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Same reload as the first load, but without a dialog.
		refreshData(null);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced once the request succeeds.
		final int nextPage = pageIndex + 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageIndex", nextPage);
		map.put("type", circleType.id);
		CircleRequest.selectFriendsPublish(null, map, new XListCallBack(circle_xlist) {

			@Override
			public void onSuccess(String t) {
				// Committed only here, so a request that never reaches onSuccess leaves pageIndex
				// as it was and the next pull asks for the same page. For example, at page 2 a
				// failed request keeps 2, and the retry asks for 3 again.
				pageIndex = nextPage;
				PublishResponse response = JsonHelper.jsonToObject(t, PublishResponse.class);
				// An empty page adds nothing and leaves the load-more setting unchanged.
				if (response.list != null && response.list.size() > 0) {
					// 控制“加载更多”按钮显示与隐藏
					if (response.list.size() < 10) {
						circle_xlist.setPullLoadEnable(false);
					} else {
						circle_xlist.setPullLoadEnable(true);
					}
					list.addAll(response.list);
					circleAdapter.notifyDataSetChanged();
				}
				circle_xlist.stopLoadMore();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the request started in rightClick reloads the feed, with a
		// loading dialog.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			refreshData(new LoadingDialog(this));
		}
	}

	@Override
	public void addActivity() {
		// BaseActivity hook that registers this screen with the App instance.
		App.getInstance().addActivity(this);
	}

	/**
	 * Renders one post per row from the activity's list field. It reads the field on every call,
	 * so a replaced list is picked up after notifyDataSetChanged.
	 */
	private class CircleAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			final PublishBean publish = list.get(position);
			final ViewHolder viewHolder;
			// Rows are recycled: the views are looked up once and kept in a ViewHolder tag.
			// Everything below is therefore rebound on each call, including the listeners and the
			// comment box state.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(getBaseContext(), R.layout.e_item_circle_page, null);
				viewHolder.item_photo = (ImageView) view.findViewById(R.id.item_photo);
				viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
				viewHolder.item_date = (TextView) view.findViewById(R.id.item_date);
				viewHolder.item_content = (TextView) view.findViewById(R.id.item_content);
				viewHolder.item_imgs = (ShowGridView) view.findViewById(R.id.item_imgs);
				viewHolder.item_comment = (TextView) view.findViewById(R.id.item_comment);
				viewHolder.item_praise = (TextView) view.findViewById(R.id.item_praise);
				viewHolder.item_delete = (TextView) view.findViewById(R.id.item_delete);
				viewHolder.item_line = view.findViewById(R.id.item_line);
				viewHolder.item_replys = (ShowListView) view.findViewById(R.id.item_replys);
				viewHolder.circle_content = (EditText) view.findViewById(R.id.circle_content);
				viewHolder.circle_send = view.findViewById(R.id.circle_send);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			PicassoUtils.loadCenterCrop(CirclePageActivity.this, publish.photo, DensityUtils.dip2px(50),
					viewHolder.item_photo);
			viewHolder.item_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", publish.userId);
					bundle.putString("photo", publish.photo);
					bundle.putString("nickname", publish.nickname);
					ActivityUtils.startActivity(CirclePageActivity.this, MyPhotoActivity.class, bundle);
				}
			});
			viewHolder.item_name.setText(publish.nickname);
			viewHolder.item_date.setText(DateUtils.getCreateTime(publish.createTime));
			viewHolder.item_content.setText(publish.content);
			viewHolder.item_imgs.setAdapter(new ImageAdapter(publish));
			// Counts are rendered as HTML with the number in blue; for example, commentCount 3
			// shows as 评论(3).
			viewHolder.item_comment.setText(Html.fromHtml("评论<font color='#0062F6'>(" + publish.commentCount + ")</font>"));
			viewHolder.item_praise.setText(Html.fromHtml("赞<font color='#0062F6'>(" + publish.praiseCount + ")</font>"));
			viewHolder.item_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userId", App.userInfo.id);
					map.put("publishId", publish.id);
					// The server returns the new total in count, and that value replaces the local
					// one rather than adding 1.
					CircleRequest.publishPraise(map, new ErrorCallBack() {
						@Override
						public void onSuccess(String t) {
							CircleResponse response = JsonHelper.jsonToObject(t, CircleResponse.class);
							publish.praiseCount = response.count;
							circleAdapter.notifyDataSetChanged();
						}
					});
				}
			});
			// Delete is shown only on the user's own posts; INVISIBLE keeps the layout space and
			// stops clicks on the hidden view.
			if (App.userInfo.id.equals(publish.userId)) {
				viewHolder.item_delete.setVisibility(View.VISIBLE);
				viewHolder.item_line.setVisibility(View.VISIBLE);
			} else {
				viewHolder.item_delete.setVisibility(View.INVISIBLE);
				viewHolder.item_line.setVisibility(View.INVISIBLE);
			}
			viewHolder.item_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation first; the post is removed from the list only after
					// the server delete succeeds.
					new ContentDialog(CirclePageActivity.this, "您确定要删除说说吗？", "取消", "删除", new ContentCallBack() {
						@Override
						public void onCommit() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", publish.id);
							CircleRequest.deletePublish(map, new ErrorCallBack() {
								@Override
								public void onSuccess(String t) {
									list.remove(publish);
									circleAdapter.notifyDataSetChanged();
								}
							});
						}
					}).show();
				}
			});
			// The reply adapter gets this row's comment box so that choosing a reply can focus it.
			viewHolder.item_replys.setAdapter(new ReplyAdapter(publish, viewHolder.circle_content));

			// A recycled row may carry text or a reply hint from another post, so the box is reset
			// on each bind.
			viewHolder.circle_content.setText("");
			viewHolder.circle_content.setHint("评论");
			viewHolder.circle_content.clearFocus();
			viewHolder.circle_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false so the touch still reaches the EditText for focus and the
					// keyboard. This records which box is active; another box drops the reply target.
					if (editText != null) {
						editText.clearFocus();
					}
					if (editText != v) {
						touserId = null;
						touserName = null;
					}
					editText = (EditText) v;
					return false;
				}
			});
			// The send button carries its box as a tag, so the click can read the text and compare
			// the box with the active one.
			viewHolder.circle_send.setTag(viewHolder.circle_content);
			viewHolder.circle_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String comment = ((EditText) v.getTag()).getText().toString().trim();
					if (TextUtils.isEmpty(comment)) {
						ToastUtils.showToast("评论不能为空");
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userId", App.userInfo.id);
						map.put("publishId", publish.id);
						map.put("comment", comment);
						// The reply target applies only when this row's box is the active one.
						// Sending from any other box posts a plain comment even if touserId is
						// set.
						final String replyId = v.getTag() == editText ? touserId : null;
						final String replyName = v.getTag() == editText ? touserName : null;
						map.put("touserId", replyId);
						CircleRequest.publishComment(map, new ErrorCallBack() {
							@Override
							public void onSuccess(String t) {
								CircleResponse response = JsonHelper.jsonToObject(t, CircleResponse.class);
								CommentBean comm = new CommentBean();
								comm.commentId = response.id;
								comm.comment = comment;
								comm.subnickname = App.userInfo.nickname;
								comm.subuserId = App.userInfo.id;
								// The reply fields are filled only when both id and name were
								// captured; the target is then cleared so the next comment is
								// plain.
								if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(replyName)) {
									comm.subtonickname = replyName;
									comm.subtouserId = replyId;

									touserId = null;
									touserName = null;
								}

								// commentCount is stored as a string, so it is parsed, incremented
								// and written back; for example, "4" becomes "5".
								int count = Integer.valueOf(publish.commentCount) + 1;
								publish.commentCount = String.valueOf(count);
								// The new comment is appended locally instead of reloading;
								// notifyDataSetChanged rebuilds the row and its ReplyAdapter.
								publish.comments.add(comm);
								circleAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});

			return view;
		}

		private class ViewHolder {
			ImageView item_photo;
			TextView item_name;
			TextView item_date;
			TextView item_content;
			ShowGridView item_imgs;
			TextView item_comment;
			TextView item_praise;
			TextView item_delete;
			View item_line;
			ShowListView item_replys;
			EditText circle_content;
			View circle_send;
		}
	}

	/**
	 * Pictures of one post in its grid. A new ImageView is built on every call, with no recycling.
	 */
	private class ImageAdapter extends MyAdapter {
		private PublishBean publish;

		public ImageAdapter(PublishBean publish) {
			this.publish = publish;
		}

		@Override
		public int getCount() {
			return publish.imgs.size();
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			int imgSize = 0;
			// One picture takes half the width left after 40dp, and several pictures each take a
			// third of the width left after 60dp. For example, with a 1080px screen and dip2px(40)
			// = 120, one picture is 480px; with dip2px(60) = 180, each picture is 300px.
			if (getCount() == 1) {
				imgSize = (App.screenWidth - DensityUtils.dip2px(40)) / 2;
			} else {
				imgSize = (App.screenWidth - DensityUtils.dip2px(60)) / 3;
			}
			ImageView imageView = new ImageView(getBaseContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new AbsListView.LayoutParams(imgSize, imgSize));

			// The grid loads smimg. A tap opens PhotoZoomActivity with every post's img path and
			// the tapped index.
			PicassoUtils.loadCenterCrop(CirclePageActivity.this, publish.imgs.get(position).smimg, imgSize, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> paths = new ArrayList<String>();
					for (ImageBean img : publish.imgs) {
						paths.add(img.img);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putStringArrayList("paths", paths);
					ActivityUtils.startActivity(CirclePageActivity.this, PhotoZoomActivity.class, bundle);
				}
			});
			return imageView;
		}
	}

	/**
	 * Lists one post's comments as HTML lines. Its editText field is the row's comment box; it
	 * hides the activity field of the same name, so the code below writes
	 * CirclePageActivity.this.editText explicitly.
	 */
	private class ReplyAdapter extends MyAdapter {
		private PublishBean publish;
		private EditText editText;

		public ReplyAdapter(PublishBean publish, EditText editText) {
			this.publish = publish;
			this.editText = editText;
		}

		@Override
		public int getCount() {
			return publish.comments.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			final CommentBean comment = publish.comments.get(position);
			TextView textView = new TextView(getBaseContext());
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(0xFF333333);
			// A comment without subtouserId reads "name：text", and one with a target reads "name
			// 回复 target：text". All user text is HTML-escaped before Html.fromHtml, and
			// String.valueOf turns a null value into the text "null".
			if (TextUtils.isEmpty(comment.subtouserId)) {
				textView.setText(Html.fromHtml("<font color='#0062F6'>" + TextUtils.htmlEncode(String.valueOf(comment.subnickname))
						+ "</font>：" + TextUtils.htmlEncode(String.valueOf(comment.comment))));
			} else {
				textView.setText(Html.fromHtml("<font color='#0062F6'>" + TextUtils.htmlEncode(String.valueOf(comment.subnickname))
						+ "</font> 回复 <font color='#0062F6'>" + TextUtils.htmlEncode(String.valueOf(comment.subtonickname))
						+ "</font>：" + TextUtils.htmlEncode(String.valueOf(comment.comment))));
			}

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping one's own comment offers deletion, and tapping anyone else's offers
					// a reply; in both dialogs only the choice "0" acts.
					if (comment.subuserId.equals(App.userInfo.id)) {
						new PayTypeDialog(CirclePageActivity.this, new PayTypeCallBack() {

							@Override
							public void onSelect(String type) {
								if ("0".equals(type)) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", comment.commentId);
									CircleRequest.deletePublishComment(map, new ErrorCallBack() {
										@Override
										public void onSuccess(String t) {
											// The count is lowered and the comment removed only
											// after the server confirms the delete.
											int count = Integer.valueOf(publish.commentCount) - 1;
											publish.commentCount = String.valueOf(count);
											publish.comments.remove(comment);
											circleAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}, new String[] { "删除评论", "取消" }).show();
					} else {
						new PayTypeDialog(CirclePageActivity.this, new PayTypeCallBack() {

							@Override
							public void onSelect(String type) {
								if ("0".equals(type)) {
									// Sets the shared reply target and makes this row's box the
									// active one, so a send from that row's button finds both
									// matching.
									touserId = comment.subuserId;
									touserName = comment.subnickname;
									CirclePageActivity.this.editText = editText;
									editText.setHint("回复" + comment.subnickname);
									editText.requestFocus();
								}
							}
						}, new String[] { "回复" + comment.subnickname, "取消" }).show();
					}
				}
			});
			return textView;
		}
	}
}
