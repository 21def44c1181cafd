/*
 * Starts turn-by-turn navigation in the Baidu Map app. The route runs from the last known location
 * in App.location to the lat/lon passed as string extras. The activity finishes at once after the
 * launch attempt. If the location or the extras cannot be read, it shows a toast and stays open.
 * onDestroy releases the Baidu route-plan and POI-search helpers.
 */
package com.brameria.ework.ui.common;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NavigationActivity extends BaseActivity {
	private double mineLat;
	private double mineLon;
	/**
	 * init overwrites these starting values before any use; if parsing fails, init stops before
	 * building the route.
	 */
	private double lon = 116.404269;
	private double lat = 39.915599;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_order_navigation);

		ViewUtils.inject(this);

		init();
	}

	private void init() {
		try {
			// If App.location is null, the NullPointerException lands in the outer catch.
			mineLat = App.location.lat;
			mineLon = App.location.lon;
			LogUtils.i("NavigationActivity", "mineLat:" + mineLat + "," + "mineLon" + mineLon);
			// A missing extra makes Double.valueOf throw a NullPointerException, and a non-numeric
			// one throws a NumberFormatException. Either way the outer catch shows the
			// location-failure toast and does not finish.
			lat = Double.valueOf(getIntent().getStringExtra("lat"));
			lon = Double.valueOf(getIntent().getStringExtra("lon"));
			LogUtils.i("NavigationActivity", "lon:" + lon + "," + "lat" + lat);

			// 当前位置为起点，传入的坐标为终点
			LatLng pt1 = new LatLng(mineLat, mineLon);
			LatLng pt2 = new LatLng(lat, lon);

			// 构建 导航参数
			NaviParaOption para = new NaviParaOption().startPoint(pt1)
			                                          .endPoint(pt2).startName("").endName("");

			// If the Baidu Map app cannot navigate, a toast tells the user and the activity
			// still finishes.
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);// 直接启动百度地图导航
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				ToastUtils.showToast("未安装百度地图或当前版本不支持导航");
			}
			// Navigation runs in the other app, so this screen closes whether the launch worked or
			// not.
			finish();
		} catch (Exception e) {
			ToastUtils.showToast("获取位置信息失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy to release the state the Baidu utilities keep for this
		// activity.
		BaiduMapRoutePlan.finish(this);
		BaiduMapPoiSearch.finish(this);
	}

	@OnClick(R.id.left_btn)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
