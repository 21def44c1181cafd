/*
 * Lets the user choose a location on a map. A keyword search within a city fills a list of points
 * of interest. Tapping a list row, or dragging the map and then reverse-geocoding its centre, sets
 * the candidate held in location. Confirming with location_myview either returns the candidate to
 * the caller (when the "isSub" extra is true) or copies it into App.location. While the map moves,
 * the centre pin changes its background; once the move ends, a Handler waits 500 ms before showing
 * the pin's shadow and the confirm view again. The first search starts from the current street and
 * city as soon as the screen is set up.
 */
package com.brameria.ework.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class MapLocationActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener,OnGetGeoCoderResultListener {

	private PoiSearch poiSearch;
	private GeoCoder geoCoder;
	private AddressAdapter addressAdapter;

	@ViewInject(R.id.location_back)
	private View location_back;
	@ViewInject(R.id.location_city)
	private View location_city;
	@ViewInject(R.id.location_myview)
	private View location_myview;
	@ViewInject(R.id.location_commit)
	private View location_commit;
	@ViewInject(R.id.location_cityname)
	private TextView location_cityname;
	@ViewInject(R.id.location_content)
	private EditText location_content;
	@ViewInject(R.id.location_map)
	private MapView location_map;
	@ViewInject(R.id.location_list)
	private ListView location_list;
	@ViewInject(R.id.myinfo_address)
	private TextView myAddress;
	@ViewInject(R.id.myinfo_info)
	private TextView myInfo;
	private ImageView map_jump_icon;
	private BaiduMap baiduMap;

	/**
	 * The current candidate. onItemClick makes this point at an element of list, so a later map
	 * drag writes into that same element.
	 */
	private LocationInfo location = new LocationInfo();

	/**
	 * Results of the latest POI search, backing the address adapter.
	 */
	private List<LocationInfo> list = new ArrayList<LocationInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_home_map_location);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		map_jump_icon = (ImageView) findViewById(R.id.id_map_jump_icon);
		// Prefills the search box with the current street and places the cursor at its end;
		// App.location.street must be non-null here because length() is called on it.
		location_content.setText(App.location.street);
		location_content.setSelection(App.location.street.length());
		location_cityname.setText(App.location.city);

		myInfo.setText(Html.fromHtml("我在" + " <font color='#F39800'>" + App.location.street + "</font> "
				+ (App.isWork ? "找工作" : "找人才")));
		myAddress.setText(App.location.address);

		addressAdapter = new AddressAdapter();
		location_list.setAdapter(addressAdapter);

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		location_back.setOnClickListener(this);
		location_city.setOnClickListener(this);
		location_commit.setOnClickListener(this);
		location_myview.setOnClickListener(this);

		baiduMap = location_map.getMap();
		// Starts at zoom level 16, centred on the stored location.
		BaiduMapUtils.setZoomLevel(baiduMap, 16);
		BaiduMapUtils.goneMapViewChild(location_map, true, true);
		BaiduMapUtils.moveToLatLng(baiduMap, new LatLng(App.location.lat, App.location.lon));
		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Copies the chosen row into the header and address text, then recentres the
					// map on it.
					location = list.get(position);
					myInfo.setText(Html.fromHtml("我在" + " <font color='#F39800'>" + location.street + "</font> "
							+ (App.isWork ? "找工作" : "找人才")));
					myAddress.setText(location.address);
					BaiduMapUtils.moveToLatLng(baiduMap, new LatLng(location.lat, location.lon));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// The confirm view stays hidden while the map moves and reappears only when the
				// Handler finishes.
				location_myview.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				location_myview.setVisibility(View.GONE);
				long time = System.currentTimeMillis();
				// Cycles the pin background by wall-clock time in 100 ms bands: remainders 200–299
				// show the shadow, 101–199 the small shadow, and 0–100 the plain icon; for
				// example, 1250 % 300 = 50 gives the plain icon.
				if (time % 300 >= 200) {
					map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow);
				} else if (time % 300 > 100) {
					map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow_min);
				} else {
					map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				try {
					location.lat = (float) status.target.latitude;
					location.lon = (float) status.target.longitude;
					// Clears street and address so the candidate counts as invalid until the
					// asynchronous reverse geocode arrives; city keeps its previous value.
					location.street = null;
					location.address = null;
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
					map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
					// Starts the Handler sequence that restores the pin shadow and the confirm
					// view.
					mHandler.sendEmptyMessage(SHOW_JUMP_ICON);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Runs the first search by simulating a tap on the search button, using the prefilled
		// street and city.
		onClick(findViewById(R.id.location_commit));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_myview:
			// A candidate is valid only when its city, street and address are all non-empty.
			boolean isSuccess = false;
			if (location != null && !TextUtils.isEmpty(location.city) && !TextUtils.isEmpty(location.street)
					&& !TextUtils.isEmpty(location.address)) {
				isSuccess = true;
			}
			// When this screen returns its result to a caller, an invalid candidate falls back to
			// App.location; otherwise a valid candidate overwrites the global location and sets
			// its isUpdate flag. The screen closes in either case.
			if (getIntent().getBooleanExtra("isSub", false)) {
				Intent data = getIntent();
				data.putExtra("location", isSuccess ? location : App.location);
				setResult(RESULT_OK, data);
			} else {
				if (isSuccess) {
					App.location.isUpdate = true;
					App.location.lat = location.lat;
					App.location.lon = location.lon;
					App.location.city = location.city;
					App.location.street = location.street;
					App.location.address = location.address;
				} else {
					ToastUtils.showToast("无效位置");
				}
			}
			finish();
			break;
		case R.id.location_commit:
			final String keyword = location_content.getText().toString().trim();
			final String cityname = location_cityname.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showToast("地址不能为空");
			} else if (TextUtils.isEmpty(cityname)) {
				ToastUtils.showToast("城市不能为空");
			} else {
				// Requests up to 20 results per page; they arrive in onGetPoiResult.
				poiSearch.searchInCity(new PoiCitySearchOption().city(cityname).keyword(keyword).pageCapacity(20));
				InputUtils.hideSoftInput();
			}
			break;
		case R.id.location_city:
			// Request code 0; the chosen city comes back as the "cityName" extra in
			// onActivityResult.
			ActivityUtils.startActivityForResult(this, SelectCityActivity.class, 0);
			break;
		case R.id.location_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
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
		// Releases both search clients and the map before the activity goes away.
		poiSearch.destroy();
		geoCoder.destroy();
		location_map.onDestroy();
		location_map = null;
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		try {
			if (result != null) {
				list.clear();
				LocationInfo info;
				// A null POI list is treated as empty, so the old results are still cleared and
				// the list shows no rows.
				for (PoiInfo poiInfo : result.getAllPoi() != null ? result.getAllPoi() : new ArrayList<PoiInfo>()) {
					info = new LocationInfo();
					info.lat = (float) poiInfo.location.latitude;
					info.lon = (float) poiInfo.location.longitude;
					info.city = poiInfo.city;
					info.street = poiInfo.name;
					info.address = poiInfo.address;
					list.add(info);
				}
				addressAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			if (result != null) {
				// Fills the candidate from the reverse geocode, which makes it valid again for
				// confirmation, and refreshes the header and address text.
				location.street = result.getAddressDetail().street;
				location.city = result.getAddressDetail().city;
				location.address = result.getAddress();
				myInfo.setText(Html.fromHtml("我在" + " <font color='#F39800'>" + location.street + "</font> "
						+ (App.isWork ? "找工作" : "找人才")));
				myAddress.setText(location.address);
			}
		} catch (Exception e) {
		}
	}

	private class AddressAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_home_address, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
				holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LocationInfo info = list.get(position);
			holder.item_name.setText(info.street);
			holder.item_address.setText(info.address);
			// The row icon is hidden in every row of this list.
			holder.item_icon.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
			TextView item_address;
			ImageView item_icon;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			String cityName = data.getStringExtra("cityName");
			// Only a non-empty name replaces the shown city; the search is not rerun until the
			// search button is tapped.
			if (!TextUtils.isEmpty(cityName)) {
				location_cityname.setText(cityName);
			}
		}
	}

	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	//-------------------定位动画处理----------------------
	private final int SHOW_JUMP_ICON = 0;
	private final int SHOW_JUMP_ICON_FINISH = 1;
	/**
	 * SHOW_JUMP_ICON sets the plain pin and schedules SHOW_JUMP_ICON_FINISH 500 ms later, which
	 * shows the shadow and makes the confirm view visible again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_JUMP_ICON) {
				map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon);
				sendEmptyMessageDelayed(SHOW_JUMP_ICON_FINISH, 500);
			} else if (msg.what == SHOW_JUMP_ICON_FINISH) {
				map_jump_icon.setBackgroundResource(R.drawable.map_jump_icon_shadow);
				location_myview.setVisibility(View.VISIBLE);
			}
		};
	};
}
