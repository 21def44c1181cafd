/*
 * Static wrappers around the Baidu map SDK for zoom, control visibility, camera movement, the
 * my-location layer, location client options and markers built from views. updateLocation sets the
 * location data and then pans to it; setLocationIcon turns on the layer that this data is drawn
 * on.
 */
package com.brameria.ework.utils;

import android.view.View;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图工具
 * 
 */
public class BaiduMapUtils
{
	/** 设置地图缩放级别 **/
	public static void setZoomLevel(BaiduMap baiduMap, float level)
	{
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
	}

	/** 隐藏地图的比例尺和缩放按钮 **/
	public static void goneMapViewChild(MapView mapView, boolean goneScale, boolean goneZoom)
	{
		// The flags say what to hide, so each one is negated for the SDK's show calls; passing
		// false keeps that control visible.
		mapView.showScaleControl(!goneScale);
		mapView.showZoomControls(!goneZoom);
	}

	/** 地图中心移动到指定位置 **/
	public static void moveToLatLng(BaiduMap baiduMap, LatLng latLng)
	{
		// Animated, unlike setZoomLevel, which changes the map status at once.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/** 更新我的位置并移动到该位置 **/
	public static void updateLocation(BaiduMap baiduMap, double lat, double lon)
	{
		MyLocationData data = new MyLocationData.Builder().latitude(lat).longitude(lon).build();
		baiduMap.setMyLocationData(data);
		// The camera follows every location update, so a user who has panned away is brought back.
		moveToLatLng(baiduMap, new LatLng(lat, lon));
	}

	/** 设置我的位置图标，并打开定位图层 **/
	public static void setLocationIcon(BaiduMap baiduMap, int resId)
	{
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(resId)));
	}

	/** 定位参数 **/
	public static LocationClientOption getLocationClientOption()
	{
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests coordinates in Baidu's own latitude/longitude system.
		option.setCoorType("bd09ll");
		return option;
	}

	/** 以View为图标在指定位置添加标记 **/
	public static Marker addOverlay(BaiduMap baiduMap, View view, String lat, String lon)
	{
		// Coordinates arrive as strings; a null or non-numeric value throws from Double.valueOf
		// before any marker is added.
		LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		return baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)));
	}
}
