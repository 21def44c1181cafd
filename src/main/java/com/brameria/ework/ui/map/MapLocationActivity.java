/*
 * Lets the user pick an address, either by searching places in a city or by panning the map, and
 * then returns it or stores it as the app-wide location. The map starts on App.location. Each time
 * panning stops, the map center is written into the shared location field and reverse-geocoded,
 * and the result fills its street, city and address and the header texts. A keyword search fills
 * the list from POI results, and tapping an entry replaces location and recenters the map. Tapping
 * the header commits location: to the caller as a result when isSub is set, otherwise into
 * App.location.
 */
package com.brameria.ework.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.LocationInfo;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.BaiduMapUtils;
import com.brameria.ework.utils.InputUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 * 
 */
public class MapLocationActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener,
		OnGetGeoCoderResultListener {

	@ViewInject(R.id.location_back)
	private View location_back;// 后退
	@ViewInject(R.id.location_city)
	private View location_city;// 选择城市
	@ViewInject(R.id.location_cityname)
	private TextView location_cityname;// 选择城市名称
	@ViewInject(R.id.location_content)
	private EditText location_content;// 搜索内容
	@ViewInject(R.id.location_commit)
	private View location_commit;// 提交搜索内容
	@ViewInject(R.id.location_map)
	private MapView location_map;

	@ViewInject(R.id.myinfo_info)
	private TextView myInfo;
	@ViewInject(R.id.myinfo_address)
	private TextView myAddress;

	@ViewInject(R.id.location_myview)
	private View location_myview;

	@ViewInject(R.id.location_list)
	private ListView location_list;

	private List<LocationInfo> list;// 地址列表
	private AddressAdapter addressAdapter;

	private PoiSearch poiSearch;
	private BaiduMap baiduMap;
	private GeoCoder geoCoder;
	/**
	 * The candidate being edited. Panning writes lat/lon into it, reverse geocoding fills its text
	 * fields, and a list tap swaps in the tapped object itself.
	 */
	private LocationInfo location = new LocationInfo();
	/**
	 * True when the caller expects the choice back through setResult instead of having it copied
	 * into App.location.
	 */
	private boolean isSub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_home_map_location);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		
		isSub = getIntent().getBooleanExtra("isSub", false);
		
		// The header texts start from App.location. The HTML highlights the street, and the suffix
		// depends on App.isWork.
		location_cityname.setText(App.location.city);
		myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>"
				+ App.location.street + "</font> " + (App.isWork ? "找工作": "招人才")));
		myAddress.setText(App.location.address);

		list = new ArrayList<>();
		addressAdapter = new AddressAdapter();
		location_list.setAdapter(addressAdapter);

		location_back.setOnClickListener(this);
		location_city.setOnClickListener(this);
		location_commit.setOnClickListener(this);
		location_myview.setOnClickListener(this);

		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// location now refers to the list entry itself, so later pans and reverse geocodes
				// write into that entry too.
				location = list.get(position);

				myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>"
						+ location.street + "</font> "
						+ (App.isWork ? "找工作" : "招人才")));
				myAddress.setText(location.address);
				BaiduMapUtils.moveToLatLng(baiduMap, new LatLng(location.lat,
						location.lon));
			}
		});

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		baiduMap = location_map.getMap();
		BaiduMapUtils.setZoomLevel(baiduMap, 16);
		BaiduMapUtils.goneMapViewChild(location_map, true, true);
		BaiduMapUtils.moveToLatLng(baiduMap, new LatLng(App.location.lat,
				App.location.lon));
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// LocationInfo stores coordinates as float, so the double map target is narrowed
				// here.
				location.lat =(float) arg0.target.latitude;
				location.lon =(float) arg0.target.longitude;
				// Geocoding is asynchronous: onGetReverseGeoCodeResult fills in location's street,
				// city and address later.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(arg0.target));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_back:
			finish();
			break;
		case R.id.location_city:
			// Request code 0. The chosen city comes back in onActivityResult as the cityName
			// extra.
			ActivityUtils.startActivityForResult(this,
					SelectCityActivity.class, 0);
			break;
		case R.id.location_commit:
			String content = location_content.getText().toString().trim();
			String cityName = location_cityname.getText().toString().trim();
			// Both fields are checked after trimming. If either is empty, a toast shows and no
			// search runs, but the keyboard is hidden in every case.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast("地址不能为空");
			} else if (TextUtils.isEmpty(cityName)) {
				ToastUtils.showToast("城市不能为空");
			} else {
				// Results arrive in onGetPoiResult, at most 20 per page.
				poiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
						.keyword(content).pageCapacity(20));
			}
			InputUtils.hideSoftInput();
			break;
		case R.id.location_myview:
			// When isSub is set, an empty address falls back to returning App.location. The result
			// goes back on the same intent that started this activity, and the activity closes
			// either way.
			if (isSub) {
				Intent intent = getIntent();
				if (TextUtils.isEmpty(location.address)) {
					intent.putExtra("location", App.location);
				} else {
					intent.putExtra("location", location);
				}
				setResult(RESULT_OK, intent);
			} else if (!TextUtils.isEmpty(location.city)
					&& !TextUtils.isEmpty(location.street)
					&& !TextUtils.isEmpty(location.address)) {
				// Reached only when city, street and address are all non-empty; isUpdate flags the
				// change. An incomplete pick just closes without touching App.location.
				App.location.isUpdate=true;
				App.location.lat=location.lat;
				App.location.lon=location.lon;
				App.location.city=location.city;
				App.location.street=location.street;
				App.location.address=location.address;
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// The map view mirrors the activity's pause, resume and destroy events.
		location_map.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		location_map.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		poiSearch.destroy();
		location_map.onDestroy();
		location_map = null;
		super.onDestroy();
	}

	/**
	 * Shows the street as the title with the address beneath it and hides the icon. Rows are
	 * recycled through a ViewHolder kept in the view tag.
	 */
	private class AddressAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getBaseContext(),
						R.layout.e_item_home_address, null);
				holder.item_name = (TextView) view.findViewById(R.id.item_name);
				holder.item_address = (TextView) view
						.findViewById(R.id.item_address);
				holder.item_icon = (ImageView) view.findViewById(R.id.item_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			LocationInfo info = list.get(position);
			holder.item_name.setText(info.street);
			holder.item_address.setText(info.address);
			holder.item_icon.setVisibility(View.GONE);
			return view;
		}

		private class ViewHolder {
			TextView item_name, item_address;
			ImageView item_icon;
		}
	}

	/**
	 * 获取POI详细信息回调
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Any exception here is only printed. A result without POIs (an error other than not
		// found) leaves the list empty.
		try {
			// 获取POI检索结果
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				ToastUtils.showToast("未找到结果");
				return;
			}
			
			// Clearing happens only after the not-found check, so a search that finds nothing
			// keeps the previous list on screen.
			list.clear();
			List<PoiInfo> allPoint = result.getAllPoi() != null ? result.getAllPoi() : new ArrayList<PoiInfo>();
			for (PoiInfo poiInfo : allPoint) {
				LocationInfo locationInfo = new LocationInfo();
				// Each POI's name becomes the street, so list rows show the place name above its
				// address.
				locationInfo.lat =(float) poiInfo.location.latitude;
				locationInfo.lon =(float) poiInfo.location.longitude;
				locationInfo.city = poiInfo.city;
				locationInfo.street = poiInfo.name;
				locationInfo.address = poiInfo.address;
				list.add(locationInfo);
			}
			addressAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地理编解码回调
	 */

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or missing address detail leaves location's text fields and the header
		// unchanged, although lat/lon were already updated when the pan ended.
		if (result == null || result.getAddressDetail() == null) {
			return;
		}
		location.street = result.getAddressDetail().street;
		location.city = result.getAddressDetail().city;
		location.address = result.getAddress();
		myInfo.setText(Html.fromHtml("我在 <font color='#F39800'>"
				+ location.street + "</font> " + (App.isWork ? "找工作" : "招人才")));
		myAddress.setText(location.address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city label changes; the map and location stay where they are. The label is then
		// used as the city for the next search.
		if (resultCode == RESULT_OK && data != null) {
			String cityName = data.getStringExtra("cityName");
			if (!TextUtils.isEmpty(cityName)) {
				location_cityname.setText(cityName);
			}
		}
	}
}
