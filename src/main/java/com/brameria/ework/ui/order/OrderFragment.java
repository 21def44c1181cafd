/*
 * Shows a user's orders in a list, fetched with a state and use-type filter and shown through one
 * of two adapters chosen by the "type" argument. onCreateView reads the arguments and registers a
 * receiver for "OrderSelect_Action", which overwrites state and useType. Each onResume then calls
 * dataAdapter with those values. The network callbacks store the parsed response in a field and
 * post a message code, and the handler builds or refreshes the matching adapter. The receiver
 * registered in onCreateView is unregistered in onDestroyView, so the two must stay paired.
 */
package com.brameria.ework.ui.order;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.net.response.OrderResponse1;
import com.brameria.ework.ui.adapter.PeopleAdapter;
import com.brameria.ework.ui.adapter.WorkAdapter;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;

@SuppressLint("NewApi")
public class OrderFragment extends Fragment {
	private View view;
	private ListView order_list;
	private PeopleAdapter peopleAdapter;
	private WorkAdapter workAdapter;
	private String type;
	private String state;
	private String useType;
	private OrderResponse1 response;
	private OrderResponse workResponse;
	private IntentFilter filter;
	private OrderSelectReceiver receiver;
	
	/**
	 * Counts error callbacks across requests; cases 2 and 3 show the no-orders toast only when it
	 * equals 2, then reset it. For example, a first error leaves 1 and shows nothing, a second
	 * makes 2, shows the toast and sets 0.
	 */
	private int orderStateNum=0;
	
	public static final String TAG = "OrderFragment";
	/**
	 * Built with no looper argument in the instance initializer, so it runs on the thread that
	 * constructs the fragment; codes 0 and 1 show fetched lists, 2 and 3 empty them.
	 */
	private Handler handler;
	{
handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The first result creates and attaches the adapter; later results keep it and
					// only swap the list.
					if (peopleAdapter == null) {
						peopleAdapter = new PeopleAdapter(getActivity());
						peopleAdapter.setList(response.list);
						order_list.setAdapter(peopleAdapter);
					} else {
						peopleAdapter.setList(response.list);
						peopleAdapter.notifyDataSetChanged();
					}
					break;
				case 1:
					if (workAdapter == null) {
						workAdapter = new WorkAdapter(getActivity());
						workAdapter.setList(workResponse.list);
						order_list.setAdapter(workAdapter);
					} else {
						workAdapter.setList(workResponse.list);
						workAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					// Until a successful fetch has created the adapter, an error only changes
					// orderStateNum.
					if (peopleAdapter != null) {
						response.list.clear();
						peopleAdapter.setList(response.list);
						peopleAdapter.notifyDataSetChanged();
						
						if(orderStateNum==2){
							orderStateNum=0;
							ToastUtils.showToast("还没有订单信息哦");
						}
					}
					break;
				case 3:
					if (workAdapter != null) {
						workResponse.list.clear();
						workAdapter.setList(workResponse.list);
						workAdapter.notifyDataSetChanged();
						if(orderStateNum==2){
							orderStateNum=0;
							ToastUtils.showToast("还没有订单信息哦");
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.e_ui_orderfragment, container, false);
		initViews(view);
		// 从参数获取type，state，useType
		Bundle bundle = getArguments();
		// Without arguments, type, state and useType keep their current values, null at first.
		if (bundle != null) {
			type = bundle.getString("type");
			state = bundle.getString("state");
			useType = bundle.getString("useType");
		}
		 receiver=new OrderSelectReceiver();
		 filter=new IntentFilter("OrderSelect_Action");
		 getActivity().registerReceiver(receiver, filter);
		
		return view;
	}

	/**
	 * Time of the last fetch that was sent; calls within one second of it are dropped.
	 */
	private long endTime = 0;
	public void dataAdapter(String userId, String state, String useType) {
		long startTime = System.currentTimeMillis();
		// For example, with endTime 5000 a call at 5800 is dropped (800 is not over 1000), and one
		// at 6100 runs and sets endTime to 6100.
		if(startTime-endTime>1000){
			// "0" loads employ orders into OrderResponse1 for PeopleAdapter, "1" loads finding
			// orders into OrderResponse for WorkAdapter; any other type sends nothing but still
			// moves endTime.
			if (type.equals("0")) {
				OrderRequest.selectEmployOrderById(new LoadingDialog(getActivity()),
						userId, state, useType, new SimpleCallBack() {
					
					@Override
					public void onSuccess(String json) {
						response = JsonHelper.jsonToObject(json,
								OrderResponse1.class);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(String msg) {
						orderStateNum++;
						Log.i("qiufeng",msg);
						// Only this exact message empties the list; other errors leave the shown
						// data and only raise the counter.
						if(msg.equals("还没有订单信息哦")){
							Message m = handler.obtainMessage();
							m.what=2;
							handler.sendMessage(m);
						}
						
					}

				});
			} else if (type.equals("1")) {
				OrderRequest.selectFindingOrderById(new LoadingDialog(getActivity()),
						userId, state, useType, new SimpleCallBack() {
					
					@Override
					public void onSuccess(String json) {
						LogUtils.i(TAG, "json:" + json);
						workResponse = JsonHelper.jsonToObject(json,
								OrderResponse.class);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(String msg) {
						orderStateNum++;
						Log.i("qiufeng",msg+"……………………");
						if(msg.equals("还没有订单信息哦")){
							Message m = handler.obtainMessage();
							m.what=3;
							handler.sendMessage(m);
						}
					}

				});
			}
			endTime = startTime;
		}
	}

	public void initViews(View view) {
		order_list = (ListView) view.findViewById(R.id.lv_orderList);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from the select screen fetches again with the
		// filter its broadcast stored.
		dataAdapter(App.userInfo.id,state,useType);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	 class OrderSelectReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only stores the filter; nothing is fetched until the next onResume, and a missing
			// extra sets its field to null.
			state = intent.getStringExtra("state");
			useType=intent.getStringExtra("useType");
		}
		 
	 }
}
