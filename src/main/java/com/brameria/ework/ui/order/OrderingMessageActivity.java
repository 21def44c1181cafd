/*
 * Shows the current user's ongoing orders and work posts in one list, and sends a tapped row to
 * the matching screen. onCreate builds the list and adapter, then initDatas fetches both kinds of
 * record. getOrderList turns the reply into OrderIngInfo items: orders get an empty num and work
 * posts get an empty orderNum. mHandler sorts the items by createTime and hands them to MyAdapter.
 * The empty num is the shared marker: MyAdapter picks a row layout with it, and onItemClick uses
 * it to choose between the order detail screen and four work flows. onRestart repeats the fetch,
 * so the list is reloaded each time the user returns to this screen.
 */
package com.brameria.ework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.order.OrderIngInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.home.common.FindCommonCancelActivity;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both row taps and the title bar tap. Row positions are looked up in the activity's
 * mList, so that list must be the same one MyAdapter shows.
 */
public class OrderingMessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private RelativeLayout id_ordering_title;
	private ListView mOrderingListView;
	private MyAdapter mAdapter = null;
	/**
	 * mHandler replaces this with each loaded list and passes the same object to
	 * MyAdapter.setDatas, so onItemClick positions match the rows on screen.
	 */
	private List<OrderIngInfo> mList;
	/**
	 * These are view-type codes for MyAdapter. getViewTypeCount returns 2, so the two codes must
	 * stay 0 and 1.
	 */
	private final int LAYOUT_ORDER = 0;
	private final int LAYOUT_WORD = 1;
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_ordering_message_actiivity);
		// This dialog is dismissed in mHandler after a load, or in onError if the request fails.
		// The request below shows its own separate LoadingDialog.
		dialog=new LoadingDialog(this);
		dialog.show();
		// initView must run before initDatas, because it creates mList and the adapter that the
		// reply later fills.
		initView();
		initDatas();
	}

	private void initDatas() {
		Map<String, String> params = new HashMap<String, String>();
		// App.userInfo is dereferenced here, so it must be set before this screen opens. Its id
		// selects whose orders and posts the server returns.
		params.put("userId", App.userInfo.id);
		OrderRequest.selectOnGoingWorkAndOrderByUserId(new LoadingDialog(this),
				params, new NetCallBack() {

					@Override
					public void onSuccess(String json) {
						LogUtils.e("ordering", json);
						// The parsed list may be null. mHandler was created with the activity, so
						// the sort and the adapter update run on the main thread, not in this
						// callback.
						Message msg = mHandler.obtainMessage();
						msg.obj = getOrderList(json);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onError(String msg) {
						ToastUtils.showToast(msg);
						dialog.dismiss();
					}
				});

	}

	/**
	 * Reads the orderList and workList arrays into one list, with all orders before all work
	 * posts. Both arrays are required: if either is missing, the JSONException fires before the
	 * list exists and null is returned. If an entry lacks any field read with getString, parsing
	 * stops there and only the items built so far are returned.
	 */
	protected List<OrderIngInfo> getOrderList(String json) {
		List<OrderIngInfo> list = null;
		try {
			JSONObject object = new JSONObject(json);
			JSONArray orderList = object.getJSONArray("orderList");
			JSONArray workList = object.getJSONArray("workList");
			int orderSize = orderList.length();
			list = new ArrayList<OrderIngInfo>();
			for (int i = 0; i < orderSize; i++) {
				JSONObject o = orderList.getJSONObject(i);
				OrderIngInfo info = new OrderIngInfo();
				info.setId(o.getString("id"));
				info.setAddress(o.getString("address"));
				info.setBrief(o.getString("brief"));
				info.setCreateTime(o.getString("createTime"));
				info.setLat(o.getString("lat"));
				info.setLon(o.getString("lon"));
				// An empty num marks the item as an order. MyAdapter.getItemViewType and
				// onItemClick both test for it.
				info.setNum("");
				info.setOrderNum(o.getString("orderNum"));
				info.setState(o.getString("state"));
				info.setType(o.getString("type"));
				info.setUserId(o.getString("userId"));
				list.add(info);
			}
			int workSize = workList.length();
			for (int i = 0; i < workSize; i++) {
				JSONObject o = workList.getJSONObject(i);
				OrderIngInfo info = new OrderIngInfo();
				info.setId(o.getString("id"));
				info.setAddress(o.getString("address"));
				info.setBrief(o.getString("brief"));
				info.setCreateTime(o.getString("createTime"));
				info.setLat(o.getString("lat"));
				info.setLon(o.getString("lon"));
				// Work posts keep the server's num. If the server sends an empty num, the post is
				// treated as an order everywhere else.
				info.setNum(o.getString("num"));
				info.setOrderNum("");
				info.setType(o.getString("type"));
				info.setUserId(o.getString("userId"));
				info.setState(o.getString("state"));
				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	private void initView() {
		id_ordering_title = (RelativeLayout) findViewById(R.id.id_ordering_title);
		mOrderingListView = (ListView) findViewById(R.id.id_ordering_listview);
		mList = new ArrayList<OrderIngInfo>();
		// The adapter receives this same empty list instance, so the screen starts with no rows
		// until mHandler swaps in the loaded list.
		mAdapter = new MyAdapter(this, mList);
		mOrderingListView.setAdapter(mAdapter);
		mOrderingListView.setOnItemClickListener(this);
		id_ordering_title.setOnClickListener(this);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/**
	 * Keeps its own reference to the list. setDatas swaps that reference without refreshing the
	 * view, so callers must follow it with notifyDataSetChanged, as mHandler does.
	 */
	class MyAdapter extends BaseAdapter {

		private List<OrderIngInfo> mList;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<OrderIngInfo> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		public void setDatas(List<OrderIngInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows with an empty num use the order layout and all others use the work layout.
			// getView relies on this to cast a recycled view's tag to the right holder class.
			return mList.get(position).getNum().equals("") ? LAYOUT_ORDER
					: LAYOUT_WORD;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderOrder holderOrder = null;
			ViewHolderWork holderWork = null;
			int type = getItemViewType(position);
			// ListView recycles views per view type, so a non-null convertView already carries the
			// holder that was created for this type.
			if (convertView == null) {
				switch (type) {
				case LAYOUT_ORDER:
					convertView = mInflater
							.inflate(
									R.layout.e_ui_ordering_listview_item_order,
									parent, false);
					holderOrder = new ViewHolderOrder();
					holderOrder.id_ordering_type = (TextView) convertView
							.findViewById(R.id.id_ordering_type);
					holderOrder.id_ordering_createtime = (TextView) convertView
							.findViewById(R.id.id_ordering_createtime);
					holderOrder.id_ordering_ordernum = (TextView) convertView
							.findViewById(R.id.id_ordering_ordernum);
					holderOrder.id_ordering_state = (TextView) convertView
							.findViewById(R.id.id_ordering_state);
					holderOrder.id_ordering_brief = (TextView) convertView
							.findViewById(R.id.id_ordering_brief);
					convertView.setTag(holderOrder);
					break;
				case LAYOUT_WORD:
					convertView = mInflater
							.inflate(R.layout.e_ui_ordering_listview_item_work,
									parent, false);
					holderWork = new ViewHolderWork();
					holderWork.id_ordering_type = (TextView) convertView
							.findViewById(R.id.id_ordering_type);
					holderWork.id_ordering_createtime = (TextView) convertView
							.findViewById(R.id.id_ordering_createtime);
					holderWork.id_ordering_ordernum = (TextView) convertView
							.findViewById(R.id.id_ordering_ordernum);
					holderWork.id_ordering_num = (TextView) convertView
							.findViewById(R.id.id_ordering_num);
					holderWork.id_ordering_state = (TextView) convertView
							.findViewById(R.id.id_ordering_state);
					holderWork.id_ordering_brief = (TextView) convertView
							.findViewById(R.id.id_ordering_brief);
					convertView.setTag(holderWork);
					break;
				}
			} else {
				switch (type) {
				case LAYOUT_ORDER:
					holderOrder = (ViewHolderOrder) convertView.getTag();
					break;
				case LAYOUT_WORD:
					holderWork = (ViewHolderWork) convertView.getTag();
					break;
				}
			}
			OrderIngInfo info = mList.get(position);
			switch (type) {
			case LAYOUT_ORDER:
				// A type of "employ" selects the first label; any other value selects the second.
				holderOrder.id_ordering_type.setText(info.getType().equals(
						"employ") ? "招人才" : "找工作");
				holderOrder.id_ordering_ordernum.setText(info.getOrderNum());
				// state is parsed as an index into orderState. For example, "3" shows the fourth
				// entry, and only 0 to 5 have a label.
				holderOrder.id_ordering_state.setText(orderState[Integer
						.parseInt(info.getState())]);
				holderOrder.id_ordering_createtime.setText(info.getCreateTime());
				holderOrder.id_ordering_brief.setText(info.getBrief());
				break;
			case LAYOUT_WORD:
				holderWork.id_ordering_type.setText(info.getType().equals(
						"employ") ? "招人才" : "找工作");
				holderWork.id_ordering_createtime.setText(info.getCreateTime());
				// Work posts have no orderNum, so their id is shown in the number field instead.
				holderWork.id_ordering_ordernum.setText(info.getId());
				// The count gets a suffix; for example, num "3" is shown as "3 人".
				holderWork.id_ordering_num.setText(info.getNum() + " 人");
				holderWork.id_ordering_brief.setText(info.getBrief());
				// workState has three entries, so only states 0 to 2 map to a label.
				holderWork.id_ordering_state.setText(workState[Integer
						.parseInt(info.getState())]);
				break;
			}

			return convertView;
		}

		class ViewHolderOrder {
			TextView id_ordering_type;
			TextView id_ordering_ordernum;
			TextView id_ordering_state;
			TextView id_ordering_createtime;
			TextView id_ordering_brief;
		}

		class ViewHolderWork {
			TextView id_ordering_type;
			TextView id_ordering_ordernum;
			TextView id_ordering_num;
			TextView id_ordering_state;
			TextView id_ordering_createtime;
			TextView id_ordering_brief;
		}

		private String[] orderState = new String[] { "派单成功", "开始服务", "取消订单",
				"待支付", "待评价", "已完成" };
		private String[] workState = new String[] { "等待中", "已完成", "失效" };
	}

	/**
	 * Orders open OrderDetailsActivity. Work posts are split four ways, by whether type is
	 * "employ" and whether userId is the current user's, and each way fetches details before
	 * opening the next screen. intent is final so the callbacks can fill it and start it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		LogUtils.e("ordering", "" + position);
		final OrderIngInfo info = mList.get(position);
		final Intent intent = new Intent();
		if (info.getNum().equals("")) {
			String userId = info.getUserId();
			String type = "";
			// type is "0" when the user owns an "employ" order or someone else owns a non-"employ"
			// order, and "1" in the other two cases. For example, the user's own "employ" order
			// gives "0", and another user's "employ" order gives "1".
			if (userId.equals(App.userInfo.id)) {
				if (info.getType().equals("employ")) {
					type = "0";

				} else {
					type = "1";
				}

			} else {
				if (info.getType().equals("employ")) {
					type = "1";

				} else {
					type = "0";
				}
			}
			intent.putExtra("type", type);
			intent.putExtra("id", info.getId());
			intent.putExtra("lon", info.getLon());
			intent.putExtra("lat", info.getLat());
			intent.setClass(this, OrderDetailsActivity.class);
			startActivity(intent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The user's own employ post opens the waiting screen. App.isWork is set to false only
			// after the details arrive.
			if (info.getType().equals("employ")
					&& info.getUserId().equals(App.userInfo.id)) {

				params.put("id", info.getId());
				OrderRequest.selectEmployWorkById(new LoadingDialog(this),
						params, new NetCallBack() {
							@Override
							public void onSuccess(String json) {
								try {
									JSONObject object = new JSONObject(json);
									Bundle bundle = new Bundle();
									bundle.putString("id", info.getId());
									bundle.putString("number",
											object.getString("number"));
									// dvalue is converted by getDvalue into the minutes left from
									// startTime.
									bundle.putString("dvalue",
											getDvalue(object
													.getString("dvalue"), object.getString("startTime")));
									bundle.putString("address",
											object.getString("address"));
									bundle.putString("brief",
											object.getString("brief"));
									bundle.putString("paytype",
											object.getString("paytype"));
									bundle.putString("peoplenum",
											object.getString("peoplenum"));
									bundle.putString("unit",
											object.getString("unit"));
									intent.putExtras(bundle);
									App.isWork = false;
									intent.setClass(OrderingMessageActivity.this,
											FindCommonWaitActivity.class);
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onError(String msg) {
								ToastUtils.showToast(msg);
							}
						});
			} else if (!info.getType().equals("employ")
					&& info.getUserId().equals(App.userInfo.id)) {
				params.put("id", info.getId());
				OrderRequest.selectFindingWorkById(new LoadingDialog(this),
						params, new NetCallBack() {
							@Override
							public void onSuccess(String json) {
								try {
									JSONObject object = new JSONObject(json);
									Bundle bundle = new Bundle();
									bundle.putString("id", info.getId());
									bundle.putString("number",
											object.getString("number"));
									bundle.putString("dvalue",
											getDvalue(object
													.getString("dvalue"), object.getString("startTime")));
									bundle.putString("address",
											object.getString("address"));
									bundle.putString("brief",
											object.getString("brief"));
									bundle.putString("paytype", "0");
									bundle.putString("unit",
											object.getString("unit"));
									intent.putExtras(bundle);
									App.isWork = true;
									intent.setClass(
											OrderingMessageActivity.this,
											FindCommonWaitActivity.class);
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onError(String msg) {
								ToastUtils.showToast(msg);
							}
						});
			} else if (!info.getType().equals("employ")
					&& !info.getUserId().equals(App.userInfo.id)) {
				ToastUtils.showToast("找工作竞价");
				params.put("workId", info.getId());
				params.put("userId", App.userInfo.id);
				App.isWork =false;
				OrderRequest.selectFindingPriceByWorkId(new LoadingDialog(this),
						params, new NetCallBack() {
							@Override
							public void onSuccess(String json) {

								try {
									JSONObject object = new JSONObject(json);
									Bundle bundle = new Bundle();
									bundle.putString("id", object.getString("id"));
									bundle.putString("money", object.getString("money"));
									bundle.putString("workfindingId", object.getString("workfindingId"));
									// Minutes left are counted from createTime and multiplied by
									// 60; for example, 20 minutes left is stored as "1200".
									// getDvalue always returns a whole number, so the parse here
									// accepts its result.
									bundle.putString("dvalue", Long.parseLong(getDvalue(object
											.getString("dvalue"), object.getString("createTime")))*60+"");
									bundle.putString("unit", object.getString("unit"));
									ActivityUtils.startActivityAndFinish(OrderingMessageActivity.this, FindCommonCancelActivity.class, bundle);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onError(String msg) {
								ToastUtils.showToast(msg);
							}
						});
			} else if (info.getType().equals("employ")
					&& !info.getUserId().equals(App.userInfo.id)) {
				App.isWork=true;
				ToastUtils.showToast("找人才竞价");
				params.put("workId", info.getId());
				params.put("userId", App.userInfo.id);
				OrderRequest.selectEmployPriceByWorkId(new LoadingDialog(this),
						params, new NetCallBack() {
							@Override
							public void onSuccess(String json) {
								try {
									JSONObject object = new JSONObject(json);
									Bundle bundle = new Bundle();
									bundle.putString("id", object.getString("id"));
									bundle.putString("money", object.getString("money"));
									bundle.putString("workemployId", object.getString("workemployId"));
									bundle.putString("dvalue", Long.parseLong(getDvalue(object
											.getString("dvalue"), object.getString("createTime")))*60+"");
									bundle.putString("unit", object.getString("unit"));
									ActivityUtils.startActivityAndFinish(OrderingMessageActivity.this, FindCommonCancelActivity.class, bundle);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onError(String msg) {
								ToastUtils.showToast(msg);
							}
						});
			}

		}

	}

	/**
	 * A null list, from a failed parse, only dismisses the dialog and keeps whatever rows are
	 * already shown.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				dialog.dismiss();
				return;
			}
			mList = (List<OrderIngInfo>) msg.obj;
			/***
			 * 根据时间进行排序
			 */
			if(df==null){
				// The format is created once on the first load and then reused by parseTime on
				// later loads.
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义一个格式化时间
				
			}
			
			// Sorts newest first: temp2 is compared to temp1. A createTime that fails to parse
			// counts as the oldest time, so such items are placed last.
			Collections.sort(mList, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					Long temp1 = parseTime((OrderIngInfo) o1);
					Long temp2 = parseTime((OrderIngInfo) o2);
					return temp2.compareTo(temp1);
				}
			});
			
			
			mAdapter.setDatas(mList);
			// This call is needed because setDatas alone does not redraw the list.
			mAdapter.notifyDataSetChanged();
			dialog.dismiss();
		}

	};
	/**
	 * Shared with parseTime. It stays null until mHandler first runs, so parseTime must only be
	 * called from the sort there.
	 */
	private SimpleDateFormat df =null;

	/**
	 * Returns createTime as epoch milliseconds, parsed with the df field that mHandler sets up
	 * before sorting.
	 */
	private long parseTime(OrderIngInfo info) {
		try {
			return df.parse(info.getCreateTime()).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * Returns the minutes remaining as a string: dvalue minutes minus the whole minutes elapsed
	 * since startTime. The current time is formatted and parsed again to drop milliseconds,
	 * matching the second precision of startTime. For example, dvalue "30" with startTime 10 min
	 * 40 s ago gives 640 s / 60 = 10 elapsed minutes, so the result is "20". The result goes
	 * negative once the time has passed, and any parse failure returns "0".
	 */
	public String getDvalue(String dvalue, String startTime) {
		String str = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义一个格式化时间
		long time = 0L;
		try {
			Date d1 = df.parse(startTime);
			// 实例化Calendar
			Calendar c = Calendar.getInstance();
			// 通过getTime获得 Date日期对象
			Date date = c.getTime();
			// 把日期对象传递过去 转化为规定格式的日期字符串
			Date d2 = df.parse(df.format(date));
			long ld1 = d1.getTime();
			long ld2 = d2.getTime();
			long diff = ld2 - ld1;
			time = Long.parseLong(dvalue) - diff / 1000 / 60;
			str = time + "";
		} catch (Exception e) {
			str = time + "";
		}
		return str;

	}

	/**
	 * Only the title bar is registered with this listener; tapping it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ordering_title:
			finish();
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs each time the user comes back to this screen. The fetch shows the request's own
		// loading dialog and refills the list through mHandler.
		initDatas();
		super.onRestart();
	}
}
