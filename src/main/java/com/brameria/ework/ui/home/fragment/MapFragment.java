/*
 * Shows a map that starts from the device location, puts job or candidate markers around the map
 * centre, and keeps a banner with the current street and address. onCreateView inflates and
 * injects the views, and init starts a LocationClient whose two listeners fill the shared
 * App.location (lat, lon, street, city, address, isSuccess, isUpdate). Each finished pan moves
 * App.location to the new centre, reverse-geocodes it and reloads the markers through addWork or
 * addPeople. The App.isWork flag picks the mode, and onResume resets it from the enterprise check.
 * Background threads never touch views; they post codes to mHandler, which runs on the looper of
 * the thread that built the fragment.
 */
package com.brameria.ework.ui.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.ShowOrderMessageDialog;
import com.brameria.ework.dialog.callback.ShowOrderingCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.net.response.WorkResponse;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.common.MapLocationActivity;
import com.brameria.ework.ui.home.SearchTextActivity;
import com.brameria.ework.ui.home.common.FindCommonListActivity;
import com.brameria.ework.ui.home.people.FindPeopleDetailsActivity;
import com.brameria.ework.ui.home.work.FindWorkDetailsActivity;
import com.brameria.ework.ui.home.work.FindWorkFastActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.ui.order.OrderingMessageActivity;
import com.brameria.ework.ui.validate.ValidateActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.BaiduMapUtils;
import com.brameria.ework.utils.CountUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.brameria.ework.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图Fragments
 * 
 */
public class MapFragment extends Fragment implements BaiduMap.OnMapStatusChangeListener {
	/**
	 * Root of the inflated layout; init and the title-bar lookups read their child views from it,
	 * so it must be set before init runs.
	 */
	private View view = null;
	// 标题栏
	private TextView titlebar_name;
	private ImageView titlebar_leftMail;
	private CircleImageView titlebar_leftCircleImage;

	@ViewInject(R.id.map_mapview)
	private MapView map_mapview;
	@ViewInject(R.id.myinfo_info)
	private TextView myInfo;// 地址
	@ViewInject(R.id.myinfo_address)
	private TextView myAddress;// 详细地址
	@ViewInject(R.id.map_type)
	private TextView map_type;// 找工作/人才
	@ViewInject(R.id.map_speed)
	private TextView map_speed;// 极速抢工/人才
	@ViewInject(R.id.map_jump_icon)
	private ImageView map_jump_icon;// 地图图标

	// 底部信息条
	@ViewInject(R.id.location_myview)
	private View location_myview;

	/**
	 * Taken from map_mapview in init and set to null in onDestroy; listeners that still fire check
	 * it for null.
	 */
	private BaiduMap baiduMap;// 百度地图控制
	private LocationClient locationClient;// 当前位置
	private GeoCoder geoCoder;// 根据位置获取信息
	/**
	 * Registered first in init; it decides isSuccess from the fix type and starts the MAP_UPDATE
	 * geocode.
	 */
	private MyBDLocationListener mLocationListener;// 第一次运行定位
	private Marker myMarker;// 用户位置的标记点
	/**
	 * Starts as an empty list and is replaced by each non-empty server reply in addWork;
	 * peopleList works the same way for addPeople.
	 */
	private List<WorkInfo> workList;// 工作列表
	private List<WorkInfo> peopleList;// 人才列表

	// 多任务显示
	private ShowOrderMessageDialog mShowOrderingDialog = null;
	/**
	 * Loop flag for the network-polling thread in onResume: set to true before each start, and to
	 * false once a connection is seen.
	 */
	private boolean isHttpOK = true;// 网络判断线程，默认为true

	private RelativeLayout id_map_show_http_message;

	// Map控制类型定义
	private final int ISHTTPSTATE = 1;// 网络状态改变
	/**
	 * Message codes that mHandler switches on; background threads and the map callbacks post these
	 * instead of touching views.
	 */
	private final int CHANGE_STATE = 0;// 状态发生改变
	private final int MAP_UPDATE = 2;// 地图定位成功
	private final int SHOW_LOCATION_VIEW = 3;// 地图定位显示
	private final int GONE_LOCATION_VIEW_FINISH = 5;// 地图定位显示完成

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted when the 5-minute reminder delay ends; with isRefresh back to true, the next
			// onResume asks again for ongoing orders.
			if (msg.what == CHANGE_STATE) {
				App.isRefresh = true;// 发生了改变
			} else if (msg.what == ISHTTPSTATE) {
				// Only the polling thread sends this code, with obj set to "true" once a
				// connection is back.
				if (((String) msg.obj).equals("true")) {
					id_map_show_http_message.setVisibility(View.GONE);
					// Re-runs the whole resume path so the title, banner and markers reload now
					// that the network is up.
					onResume();// 调用自己刷新数据
				} else {
					id_map_show_http_message.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == SHOW_LOCATION_VIEW) {
				map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
				// Chains to GONE_LOCATION_VIEW_FINISH so the shadow icon and the info bar come
				// back 400 ms after a pan ends.
				sendEmptyMessageDelayed(GONE_LOCATION_VIEW_FINISH, 400L);
			} else if (msg.what == GONE_LOCATION_VIEW_FINISH) {
				map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow);
				location_myview.setVisibility(View.VISIBLE);
			} else if (msg.what == MAP_UPDATE) {
				// Destroys the earlier GeoCoder before making a new one, so only the newest
				// instance stays live in the field.
				if (geoCoder != null) {
					geoCoder.destroy();
				}
				geoCoder = GeoCoder.newInstance();// 无论如何都定位，
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(App.location.lat, App.location.lon)));
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
						// Drops null results and network time-outs; with other errors the banner
						// updates only if an address detail is present.
						if (reverseGeoCodeResult != null && !reverseGeoCodeResult.error.name().equals("NETWORK_TIME_OUT")) {
							if (reverseGeoCodeResult.getAddressDetail() != null) {
								App.location.street = reverseGeoCodeResult.getAddressDetail().street;
								App.location.city = reverseGeoCodeResult.getAddressDetail().city;
								App.location.address = reverseGeoCodeResult.getAddress();
								myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>" + App.location.street + "</font> " + (App.isWork ? "找工作" : "找人才")));
								myAddress.setText(App.location.address);
							}
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult arg0) {
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must come before init, which reads map_mapview and location_myview from the
		// @ViewInject fields.
		view = View.inflate(getActivity(), R.layout.e_ui_home_map, null);
		ViewUtils.inject(this, view);
		init();

		// Confirm opens the ongoing-order screen. Cancel clears App.isRefresh so onResume stops
		// asking, then switches it back on after the delay.
		mShowOrderingDialog = new ShowOrderMessageDialog(getActivity(), new ShowOrderingCallBack() {
			@Override
			public void onCommit() {
				Intent intent = new Intent(getActivity(), OrderingMessageActivity.class);
				startActivity(intent);
			}

			@Override
			public void onCancle() {
				ToastUtils.showToast("程序将在5分钟后重新提醒...");
				App.isRefresh = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The loop runs for i = 300 down to 2, which is 299 one-second sleeps,
						// about 5 minutes, before CHANGE_STATE is posted.
						int i = 300;
						while (i > 1) {
							i--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mHandler.sendEmptyMessage(CHANGE_STATE);
					}
				}).start();
			}
		});

		return view;
	}

	/**
	 * 获取订单的信息然后显示在dialog上
	 */
	public void getOrderingInfoAndShowDialog() {
		// Orders are looked up by user id, so nothing is requested when no one is logged in.
		if (App.userInfo == null)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", App.userInfo.id);
		// The LoadingDialog is passed to OrderRequest together with the query map {userId}; the
		// reply JSON must hold both the "orderList" and "workList" arrays, or parsing falls into
		// the catch.
		OrderRequest.selectOnGoingWorkAndOrderByUserId(new LoadingDialog(getActivity()), map, new NetCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
				try {
					LogUtils.e("qiufeng", json);
					// 解析
					JSONObject obj = new JSONObject(json);
					JSONArray orderList = obj.getJSONArray("orderList");
					JSONArray workList = obj.getJSONArray("workList");
					// Either list being non-empty is enough, for example 0 orders and 1 work item
					// still shows the dialog.
					if (!json.equals("") && (orderList.length() > 0 || workList.length() > 0)) {
						// 订单有数据
						if (App.userInfo != null) {// 登录需要后才显示
							// The login check is repeated here because the user may log out while
							// the request is running; isShowing stops the dialog from being shown
							// twice.
							if (!mShowOrderingDialog.isShowing()) {
								mShowOrderingDialog.show();
							}
						}
					}
				} catch (JSONException e) {
					// JSON解析失败
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				ToastUtils.showToast(error);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		workList = new ArrayList<WorkInfo>();
		peopleList = new ArrayList<WorkInfo>();
		// The offline banner starts hidden; onResume and the ISHTTPSTATE message switch it on and
		// off later.
		id_map_show_http_message = (RelativeLayout) view.findViewById(R.id.id_map_show_http_message);
		id_map_show_http_message.setVisibility(View.GONE);

		titlebar_leftMail = (ImageView) view.findViewById(R.id.title_leftMail);
		titlebar_name = (TextView) view.findViewById(R.id.title_name);
		titlebar_leftCircleImage = (CircleImageView) view.findViewById(R.id.title_leftCircleImage);
		titlebar_leftCircleImage.setFocusable(true);
		titlebar_leftCircleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showMenu();// 故此点调用 showMenu()方法
			}
		});

		// Zoom is set once here; later fixes and pans move the centre but keep this level.
		baiduMap = map_mapview.getMap();
		BaiduMapUtils.setZoomLevel(baiduMap, 16f);
		location_myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the marker and button handlers, this waits for a successful fix and sends
				// logged-out users to login first.
				if (App.location.isSuccess) {
					if (App.userInfo == null) {
						ActivityUtils.startActivity(getActivity(), LoginActivity.class);
					} else {
						// An empty address means reverse geocoding has not filled the banner yet,
						// so the tap does nothing.
						if (!myAddress.getText().equals("")) {
							ActivityUtils.startActivity(getActivity(), MapLocationActivity.class);
						}
					}
				} else {
					ToastUtils.showToast("正在定位，请稍后再试");
				}
			}
		});

		// Markers carry the Bundle set in addWork ("work") or addPeople ("people"), which is
		// passed on to the detail screen.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 标记由于点击而跳转也必须首先登陆
				if (App.location.isSuccess) {
					if (App.userInfo == null) {
						ActivityUtils.startActivity(getActivity(), LoginActivity.class);
					} else {
						// The user's own marker opens the location screen without the validation
						// check that other markers need.
						if (marker == myMarker) {
							ActivityUtils.startActivity(getActivity(), MapLocationActivity.class);
						} else {
							if (App.isWork) {
								// Work mode needs a people or driver status of "已认证"; people mode
								// uses ValidateUtils.isValidate. Users who fail are sent to
								// ValidateActivity, and the list, search and speed buttons follow
								// the same rule.
								if ("已认证".equals(ValidateUtils.people()) || "已认证".equals(ValidateUtils.driver())) {
									ActivityUtils.startActivity(getActivity(), FindWorkDetailsActivity.class, marker.getExtraInfo());
								} else {
									ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
								}
							} else {
								if (ValidateUtils.isValidate()) {
									ActivityUtils.startActivity(getActivity(), FindPeopleDetailsActivity.class, marker.getExtraInfo());
								} else {
									ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
								}
							}
						}
					}
				} else {
					ToastUtils.showToast("正在定位，请稍后再试");
				}
				return false;
			}
		});

		BaiduMapUtils.goneMapViewChild(map_mapview, true, true);
		BaiduMapUtils.setLocationIcon(baiduMap, R.drawable.e_map_mylocation);

		/** 设置百度地图定位 */
		locationClient = new LocationClient(getActivity());
		locationClient.setLocOption(BaiduMapUtils.getLocationClientOption());
		locationClient.start();
		locationClient.requestLocation();

		mLocationListener = new MyBDLocationListener();
		locationClient.registerLocationListener(mLocationListener);
		baiduMap.setOnMapStatusChangeListener(this);

		// Second listener: it centres the map and fills the address from its own geocode. It
		// returns as soon as isSuccess is already true, for example after MyBDLocationListener
		// accepted the fix.
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (baiduMap == null || !baiduMap.isMyLocationEnabled() || App.location.isSuccess) {
					return;
				}
				if (bdLocation == null) {
					return;
				}
				final double lat = bdLocation.getLatitude();
				final double lon = bdLocation.getLongitude();

				// The client is not stopped on this path, so a later fix can still come in and be
				// handled.
				if (lat == 2 || lon == 2) {
					ToastUtils.showToast("定位失败，重新定位！");
					return;
				}
				BaiduMapUtils.updateLocation(baiduMap, lat, lon);
				// Replaces the geoCoder field without destroying the old one;
				// onMapStatusChangeFinish reuses whatever instance is stored here.
				geoCoder = GeoCoder.newInstance();// 无论如何都定位，
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)));
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						try {
							if (result == null)
								return;
							// The coordinates captured from the fix are written only after the
							// geocode replies, so App.location holds the fix together with its
							// address.
							App.location.lat = lat;
							App.location.lon = lon;
							App.location.street = result.getAddressDetail().street;
							App.location.city = result.getAddressDetail().city;
							App.location.address = result.getAddress();
							// If street, city or address is empty, isSuccess stays false and the
							// client keeps running, so a later fix can try again.
							if (TextUtils.isEmpty(App.location.street) || TextUtils.isEmpty(App.location.city) || TextUtils.isEmpty(App.location.address)) {
								return;
							}
							App.location.isUpdate = true;
							App.location.isSuccess = true;
							locationClient.stop();
							// isUpdate was just set, so this branch runs, refreshes the banner and
							// map centre, and then clears isUpdate.
							if (App.location.isSuccess && (App.location.isUpdate || TextUtils.isEmpty(myInfo.getText().toString()) || TextUtils.isEmpty(myAddress.getText().toString()))) {
								myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>" + App.location.street + "</font> " + (App.isWork ? "找工作" : "找人才")));
								myAddress.setText(App.location.address);
								BaiduMapUtils.updateLocation(baiduMap, App.location.lat, App.location.lon);
								App.location.isUpdate = false;
							}

						} catch (Exception e) {
							LogUtils.i("map", "无法定位");
						}
					}

					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
				});
			}
		});

	}

	/**
	 * Shows the info bar and opens the activity's side menu; it casts the host to MainActivity, so
	 * it only works inside that activity.
	 */
	public void showleftmenu(View view) {
		location_myview.setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).showMenu();
	}

	/**
	 * Re-locate is allowed only after a first success. Clearing isSuccess lets the second listener
	 * handle the next fix, and isUpdate makes it rewrite the banner.
	 */
	@OnClick(R.id.map_reset)
	public void resetClick(View view) {
		if (App.location.isSuccess) {
			if (locationClient != null) {
				App.location.isSuccess = false;
				App.location.isUpdate = true;
				locationClient.start();
			} else {
				// locationClient is null only after onDestroy, so in that case the map is just
				// moved to the stored coordinates.
				BaiduMapUtils.updateLocation(baiduMap, App.location.lat, App.location.lon);
			}
		} else {
			ToastUtils.showToast("正在定位，请稍后再试");
		}
	}

	/**
	 * Opens the list screen under the same location, login and validation gate as marker taps.
	 */
	@OnClick(R.id.map_list)
	public void listClick(View view) {
		if (App.location.isSuccess) {
			if (App.userInfo == null) {
				ActivityUtils.startActivity(getActivity(), LoginActivity.class);
			} else {
				if (App.isWork) {
					if ("已认证".equals(ValidateUtils.people()) || "已认证".equals(ValidateUtils.driver())) {
						ActivityUtils.startActivity(getActivity(), FindCommonListActivity.class);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				} else {
					if (ValidateUtils.isValidate()) {
						ActivityUtils.startActivity(getActivity(), FindCommonListActivity.class);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				}
			}
		} else {
			ToastUtils.showToast("正在定位，请稍后再试");
		}
	}

	/**
	 * Opens the text search screen; the gate is the same as for the list button.
	 */
	@OnClick(R.id.map_search)
	public void textSearchClick(View view) {
		if (App.location.isSuccess) {
			if (App.userInfo == null) {
				ActivityUtils.startActivity(getActivity(), LoginActivity.class);
			} else {
				if (App.isWork) {
					if ("已认证".equals(ValidateUtils.people()) || "已认证".equals(ValidateUtils.driver())) {
						ActivityUtils.startActivity(getActivity(), SearchTextActivity.class);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				} else {
					if (ValidateUtils.isValidate()) {
						ActivityUtils.startActivity(getActivity(), SearchTextActivity.class);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				}
			}
		} else {
			ToastUtils.showToast("正在定位，请稍后再试");
		}
	}

	/**
	 * 恢复显示地址信息
	 */
	public void showInfoView() {
		// The info bar is hidden while the map is moving; this puts it back.
		location_myview.setVisibility(View.VISIBLE);
	};

	/**
	 * 暂停时恢复显示地址信息栏
	 */
	public void onPause() {
		// Stops a pan that was cut off by leaving the screen from keeping the info bar hidden.
		location_myview.setVisibility(View.VISIBLE);
		super.onPause();
	};

	/**
	 * 跳转到求职/招聘页面
	 */
	@OnClick(R.id.map_speed)
	public void speedClick(View v) {
		// Both modes start a screen with a boolean flag: FindWorkFastActivity gets "isFastWork",
		// and SearchTextActivity gets "isFastPeople".
		if (App.location.isSuccess) {
			if (App.userInfo == null) {
				ActivityUtils.startActivity(getActivity(), LoginActivity.class);
			} else {
				if (App.isWork) {
					if ("已认证".equals(ValidateUtils.people()) || "已认证".equals(ValidateUtils.driver())) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isFastWork", true);
						ActivityUtils.startActivity(getActivity(), FindWorkFastActivity.class, bundle);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				} else {
					if (ValidateUtils.isValidate()) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isFastPeople", true);
						ActivityUtils.startActivity(getActivity(), SearchTextActivity.class, bundle);
					} else {
						ActivityUtils.startActivity(getActivity(), ValidateActivity.class);
					}
				}
			}
		} else {
			ToastUtils.showToast("正在定位，请稍后再试");
		}
	}

	/**
	 * Runs on every return to the fragment and also from the ISHTTPSTATE handler once the network
	 * is back.
	 */
	@Override
	public void onResume() {
		location_myview.setVisibility(View.VISIBLE);
		updateMail();

		// When offline, the banner is shown and a thread polls until a connection is seen, the
		// host activity goes away, or the loop flag is cleared.
		if (isNetworkAvailable(getActivity())) {
			id_map_show_http_message.setVisibility(View.GONE);
		} else {
			id_map_show_http_message.setVisibility(View.VISIBLE);
			isHttpOK = true;
			new Thread(new Runnable() {// 网络判断
				public void run() {
					while (isHttpOK) {
						Message message = mHandler.obtainMessage();
						Activity activity = getActivity();
						// Stops the loop after the fragment is detached, because
						// isNetworkAvailable needs a live activity.
						if (activity == null)
							break;
						if (isNetworkAvailable(activity)) {
							message.what = ISHTTPSTATE;
							message.obj = "true";
							mHandler.sendMessage(message);
							isHttpOK = false;
							LogUtils.i("qiufeng", "true");
						}
					}
				}
			}).start();
		}

		String enterprise = ValidateUtils.enterprise();
		// An enterprise status of "已认证" always forces candidate mode, whatever App.isWork was
		// before.
		if (enterprise.equals("已认证")) {// 设置为招聘或找工作
			App.isWork = false;
		}
		// The mode chosen here sets the titles and which loader refills the markers.
		if (App.isWork) {
			titlebar_name.setText("找工作");
			map_type.setText("您要找什么工作");
			map_speed.setText("快速抢单");
			addWork();
		} else {
			titlebar_name.setText("找人才");
			map_type.setText("您要找什么人才");
			map_speed.setText("快速抢人");
			addPeople();
		}

		if (App.userInfo != null) {
			// Logged-in users get their photo loaded at 35 dp; otherwise the default round avatar
			// is shown.
			PicassoUtils.load(getActivity(), App.userInfo.photo, DensityUtils.dip2px(35), titlebar_leftCircleImage);
		} else {
			titlebar_leftCircleImage.setImageResource(R.drawable.e_default_photo_circle);
		}

		// This only clears isUpdate; the banner is rewritten just below in every case.
		if (App.location.isSuccess && (App.location.isUpdate || TextUtils.isEmpty(myInfo.getText().toString()) || TextUtils.isEmpty(myAddress.getText().toString()))) {
			App.location.isUpdate = false;
		}
		// A null street is shown as "?" so the banner never reads "null".
		myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>" + (App.location.street == null ? "?" : App.location.street) + "</font> " + (App.isWork ? "找工作" : "找人才")));

		myAddress.setText(App.location.address);

		// App.isRefresh 如果为true代表发生了转变，或者下单
		if (App.isRefresh && App.userInfo != null) {
			// 已经登录，获取正在执行的订单信息
			getOrderingInfoAndShowDialog();
		}

		// The super call comes last, after the views are already refreshed.
		super.onResume();
	}

	/**
	 * 找工作数据显示在地图上
	 */
	private void addWork() {
		// Only the answer for the place the map is at now is shown, and it replaces all overlays, so
		// two loads in flight do not stack. If the reply fails to parse, workList keeps its previous
		// content.
		Map<String, Object> params = new HashMap<String, Object>();
		// lat and lon are boxed here and compared again in onSuccess to spot replies that belong
		// to an older map centre.
		params.put("lat", App.location.lat);
		params.put("lon", App.location.lon);
		if (App.userInfo != null) {
			params.put("userId", App.userInfo.id);
		} else {
			// An empty userId is sent when no one is logged in, so the query still runs.
			params.put("userId", "");
		}
		HomeRequest.selectHomeEmployWork(params, new SimpleCallBack() {

			@Override
			public void onSuccess(String json) {
				try {
					// Values are compared exactly: a request sent at lat 30.10 whose reply arrives
					// after a pan to 30.12 is dropped.
					if (!params.get("lat").equals(App.location.lat) || !params.get("lon").equals(App.location.lon))
						return;
					baiduMap.clear();
					final WorkResponse response = (WorkResponse) JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						workList = response.list;
						for (WorkInfo workInfo : workList) {
							// Each job shows its premoney text on a box background, placed at the
							// job's own coordinates.
							TextView textView = new TextView(getActivity());
							textView.setBackgroundResource(R.drawable.e_map_bg_money_box);
							textView.setText(workInfo.premoney);
							textView.setTextColor(Color.WHITE);
							textView.setGravity(Gravity.BOTTOM);
							textView.setPadding(5, 0, 0, 4);
							Marker marker = BaiduMapUtils.addOverlay(baiduMap, textView, workInfo.lat, workInfo.lon);
							Bundle bundle = new Bundle();
							bundle.putSerializable("work", workInfo);
							// The marker click handler reads this Bundle and passes it to
							// FindWorkDetailsActivity.
							marker.setExtraInfo(bundle);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 找人才数据显示在地图上
	 */
	private void addPeople() {
		// Has the same shape as addWork, but queries the candidate endpoint and draws image
		// markers.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lat", App.location.lat);
		params.put("lon", App.location.lon);
		if (App.userInfo != null) {
			params.put("userId", App.userInfo.id);
		} else {
			params.put("userId", "");
		}
		HomeRequest.selectHomeFindWork(params, new SimpleCallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					// Stale replies are dropped here too, so markers from an earlier centre don't
					// wipe out newer ones.
					if (!params.get("lat").equals(App.location.lat) || !params.get("lon").equals(App.location.lon))
						return;
					baiduMap.clear();
					final WorkResponse response = (WorkResponse) JsonHelper.jsonToObject(json, WorkResponse.class);
					if (response.list != null && response.list.size() > 0) {
						peopleList = response.list;
						for (WorkInfo workInfo : peopleList) {
							ImageView imageView = new ImageView(getActivity());
							// sex "0" selects the man background, and any other value selects the
							// woman one.
							imageView.setBackgroundResource(workInfo.sex.equals("0") ? R.drawable.e_map_bg_work_man : R.drawable.e_map_bg_work_woman);
							Marker marker = BaiduMapUtils.addOverlay(baiduMap, imageView, workInfo.lat, workInfo.lon);
							Bundle bundle = new Bundle();
							// Stored under "people", which FindPeopleDetailsActivity receives
							// through the marker click.
							bundle.putSerializable("people", workInfo);
							marker.setExtraInfo(bundle);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops location updates, turns off the location layer, destroys the GeoCoder and then the
		// MapView; each reference is set to null.
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
			baiduMap = null;
		}
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		if (map_mapview != null) {
			map_mapview.onDestroy();
			map_mapview = null;
		}
		super.onDestroy();
	}

	/**
	 * Called from onResume. The mail icon and a blue avatar border show only for a logged-in user
	 * with a message count above 0.
	 */
	public void updateMail() {// 更新信息
		// 检测App，是否有登录信息，没有登录，信息显示为0
		if (App.userInfo != null) {// true就登录
			if (CountUtils.messageCount() > 0) {// 重新计数
				titlebar_leftMail.setVisibility(View.VISIBLE);
				titlebar_leftCircleImage.setBorderColor(0xFF8EB6F6);
			} else {
				titlebar_leftMail.setVisibility(View.INVISIBLE);
				titlebar_leftCircleImage.setBorderColor(Color.WHITE);
			}
		} else {
			titlebar_leftMail.setVisibility(View.INVISIBLE);
			titlebar_leftCircleImage.setBorderColor(Color.WHITE);
		}
	}

	/**
	 * 通过activty来判断当前网络是否可用
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// The application context is used to reach the system ConnectivityManager.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				// Any single network in the CONNECTED state is enough; an empty or null array
				// returns false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		// Hides the info bar while panning and animates the pin from the wall clock.
		location_myview.setVisibility(View.GONE);
		long i = System.currentTimeMillis();
		// The milliseconds modulo 300 pick the frame: 250 gives the shadow, 150 the small shadow,
		// and 67 the plain icon.
		if (i % 300 >= 200) {
			map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow);
		} else if (i % 300 <= 200 && i % 300 > 100) {
			map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow_min);
		} else {
			map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (status == null)
			return;
		// The map centre becomes the shared location, so later loads and geocodes use where the
		// user panned to.
		App.location.lat = status.target.latitude;
		App.location.lon = status.target.longitude;

		// 根据新坐标更改地理信息，并更新界面
		if (geoCoder != null)
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(App.location.lat, App.location.lon)));
		// Posts SHOW_LOCATION_VIEW, which brings the info bar back 400 ms later through
		// GONE_LOCATION_VIEW_FINISH.
		mHandler.sendEmptyMessage(SHOW_LOCATION_VIEW);
		map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
		// Reloads markers for the new centre, using whichever mode onResume last set.
		if (App.isWork)
			addWork();
		else
			addPeople();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		// Makes sure the pin is visible with its plain image at the start of each pan.
		map_jump_icon.setVisibility(View.VISIBLE);
		location_myview.setVisibility(View.GONE);
		map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
	}

	/**
	 * 百度定位监听器
	 * 
	 */
	private class MyBDLocationListener implements BDLocationListener {
		/**
		 * Accepts GPS, network and offline fixes and rejects server, network and criteria errors.
		 * Any other type leaves isSuccess as it was before.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			App.location.lat = location.getLatitude();
			App.location.lon = location.getLongitude();

			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				App.location.isSuccess = true;
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				App.location.isSuccess = true;
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				App.location.isSuccess = true;
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				App.location.isSuccess = false;
				return;
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				App.location.isSuccess = false;
				return;
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				App.location.isSuccess = false;
				return;
			}
			// When successful, it stops further fixes, posts MAP_UPDATE to geocode the stored
			// coordinates and animates the map to them.
			if (App.location.isSuccess) {
				locationClient.stop();
				mHandler.sendEmptyMessage(MAP_UPDATE);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(App.location.lat, App.location.lon)));// 设置动画效果
			}
		}
	}

}
