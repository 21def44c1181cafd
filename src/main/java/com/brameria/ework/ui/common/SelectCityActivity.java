/*
 * Shows a city picker. It fetches cities from the server, gives each one pinyin and an uppercase
 * initial, sorts them, and fills a ListView. The list's header holds the current location,
 * recently chosen cities, hot cities and a search box. The side bar jumps to a letter through the
 * adapter's section lookup, and typing in the search box swaps the shared cityList between a
 * filtered list and the full sorted allList. Picking a city from any group goes through
 * refreshRecord, which stores it as a recent choice and returns its name to the caller as the
 * activity result.
 */
package com.brameria.ework.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.CityInfo;
import com.brameria.ework.db.CityManager;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.SubRequest;
import com.brameria.ework.net.response.CityResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.PinYinUtils;
import com.brameria.ework.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 选择城市
 * 
 */
public class SelectCityActivity extends BaseActivity {

	@ViewInject(R.id.city_sidebar)
	private SideBar city_sidebar;

	@ViewInject(R.id.city_dialog)
	private TextView city_dialog;

	@ViewInject(R.id.city_list)
	private ListView city_list;

	private CityAdapter cityAdapter;

	/** 头视图 */
	private View headView;
	private TextView city_location;
	private GridView city_records;
	private GridView city_hots;
	private EditText city_edit;
	private View city_tv_location;
	private View city_tv_record;
	private View city_tv_hot;

	private RecordAdapter recordAdapter;

	private HotAdapter hotAdapter;

	/**
	 * Every fetched city, sorted. Search filters it, and it is restored as the shown list when the
	 * search box is cleared.
	 */
	private List<CityInfo> allList;
	/**
	 * Recent choices from CityManager. The list is replaced after each save, and RecordAdapter
	 * sees the new list because it reads this field on every call.
	 */
	private List<CityInfo> recordList;
	private List<CityInfo> hotList;

	/**
	 * Rows the main list currently shows. CityAdapter reads this field on every call, so
	 * reassigning it and notifying the adapter changes the list.
	 */
	private List<CityInfo> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_mine_city_select);
		ViewUtils.inject(this);

		// Must follow ViewUtils.inject, because init uses the injected views.
		init();

	}

	private void init() {

		allList = new ArrayList<CityInfo>();
		recordList = new ArrayList<CityInfo>();
		hotList = new ArrayList<CityInfo>();
		cityList = new ArrayList<CityInfo>();

		recordAdapter = new RecordAdapter();
		hotAdapter = new HotAdapter();
		cityAdapter = new CityAdapter();

		city_sidebar.setTextDialog(city_dialog);
		city_sidebar.onSelectChangedListener(new SideBar.OnSelectChangedListener() {

			@Override
			public void onSelectChangedListener(String s) {
				// The side bar passes a letter, and its char code is the section key. For example
				// "C" gives 67, and the lookup returns the first row whose initial is C, or -1
				// when there is none.
				int position = cityAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					// shift past the list header
					city_list.setSelection(position + 1);
				}
			}
		});

		// The header and the adapter are only set up once this request succeeds, so the list stays
		// empty until then.
		SubRequest.selectCity(new LoadingDialog(this), new ErrorCallBack() {

			@Override
			public void onSuccess(String json) {
				CityResponse response = JsonHelper.jsonToObject(json,
						CityResponse.class);
				cityList = response.list;
				for (CityInfo cityInfo : cityList) {
					// firstword is the first pinyin letter uppercased, so both section lookups
					// compare uppercase char codes.
					cityInfo.pinyin = PinYinUtils.getFirstPinYin(cityInfo.cityName);
					cityInfo.firstword = cityInfo.pinyin.substring(0, 1).toUpperCase();
					
					// A city counts as hot only when its hot field is exactly the string "1".
					if(cityInfo.hot.equals("1")){
						hotList.add(cityInfo);
					}
					allList.add(cityInfo);
				}
				// Recent cities come from local storage. A null result becomes an empty list, so
				// RecordAdapter.getCount can call size.
				recordList = CityManager.getCitys();
				if(recordList == null){
					recordList = new ArrayList<CityInfo>();
				}
				// The header is attached before setAdapter, which is the order older ListView
				// versions require for header views.
				addHead();
				// cityList and allList hold the same objects in separate lists, so each is sorted.
				// Filtering walks allList in order, so filtered results stay sorted as well.
				Collections.sort(cityList, CitySortUtils.getInstence());
				Collections.sort(allList, CitySortUtils.getInstence());
				
				city_list.setAdapter(cityAdapter);

			}
		});

	}

	/**
	 * Builds the header once and binds its views into fields. The search watcher uses fields
	 * assigned further down, which works because it only runs on user input after this method
	 * returns.
	 */
	private void addHead() {
		headView = View.inflate(getBaseContext(), R.layout.e_ui_mine_city_head,
				null);
		city_list.addHeaderView(headView);

		city_tv_location = headView.findViewById(R.id.city_tv_location);
		city_tv_record = headView.findViewById(R.id.city_tv_record);
		city_tv_hot = headView.findViewById(R.id.city_tv_hot);
		city_edit = (EditText) headView.findViewById(R.id.city_edit);
		city_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A query matches when it appears anywhere in cityName or pinyin. String.contains
				// is case-sensitive, so the query must match the stored case.
				if (s.length() > 0) {
					List<CityInfo> tempList = new ArrayList<CityInfo>();
					for (CityInfo cityInfo : allList) {
						if (cityInfo.cityName.contains(s.toString())
								|| cityInfo.pinyin.contains(s.toString())) {
							tempList.add(cityInfo);
						}
					}
					// A new list is built each time, so filtering never changes allList.
					cityList = tempList;
					
					city_location.setVisibility(View.GONE);
					city_records.setVisibility(View.GONE);
					city_hots.setVisibility(View.GONE);
					city_tv_location.setVisibility(View.GONE);
					city_tv_record.setVisibility(View.GONE);
					city_tv_hot.setVisibility(View.GONE);
					
					
				}else{
					// Clearing the box points cityList back at allList itself, not at a copy.
					cityList = allList;
					
					city_location.setVisibility(View.VISIBLE);
					city_records.setVisibility(View.VISIBLE);
					city_hots.setVisibility(View.VISIBLE);
					
					city_tv_location.setVisibility(View.VISIBLE);
					city_tv_record.setVisibility(View.VISIBLE);
					city_tv_hot.setVisibility(View.VISIBLE);
				}
				// Both branches end here so the main rows redraw. The header's visibility changes
				// take effect directly.
				cityAdapter.notifyDataSetChanged();
			}
		});
		city_location = (TextView) headView.findViewById(R.id.city_location);
		// Tapping the location row returns App.location.city through a CityInfo that carries only
		// cityName.
		city_location.setText(App.location.city);
		city_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.cityName = App.location.city;
				refreshRecord(cityInfo);
			}
		});

		city_records = (GridView) headView.findViewById(R.id.city_records);
		city_records.setAdapter(recordAdapter);

		city_hots = (GridView) headView.findViewById(R.id.city_hots);
		city_hots.setAdapter(hotAdapter);

	}
	
	/** 刷新记录 */
	private void refreshRecord(CityInfo cityInfo){
		// Saves the choice first, then reloads the recent cities for the grid. It then returns the
		// name under "cityName" on the intent that launched this activity and closes it.
		CityManager.saveCity(cityInfo);
		recordList = CityManager.getCitys();
		recordAdapter.notifyDataSetChanged();
		
		Intent intent = getIntent();
		intent.putExtra("cityName", cityInfo.cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.left_fh)
	public void leftClick(View view) {
		finish();
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	/**
	 * Grid of hot cities. Each call builds a new TextView rather than reusing convertView, and a
	 * tap passes that city to refreshRecord.
	 */
	private class HotAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityInfo cityInfo = hotList.get(position);
			TextView textView = new TextView(getBaseContext());
			textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			textView.setMinHeight(DensityUtils.dip2px(50));
			textView.setGravity(Gravity.CENTER);
			textView.setText(cityInfo.cityName);
			textView.setTextColor(0xff333333);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshRecord(cityInfo);
				}
			});
			return textView;
		}

	}

	/**
	 * Same cells and tap handling as HotAdapter, backed by recordList.
	 */
	private class RecordAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityInfo cityInfo = recordList.get(position);
			TextView textView = new TextView(getBaseContext());
			
			textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			textView.setMinHeight(DensityUtils.dip2px(50));
			textView.setGravity(Gravity.CENTER);
			textView.setText(cityInfo.cityName);
			textView.setTextColor(0xff333333);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshRecord(cityInfo);
				}
			});
			return textView;
		}

	}

	/**
	 * Main list adapter. Sections are the char codes of each city's initial, and a row shows its
	 * letter heading only when it is the first row of its section.
	 */
	private class CityAdapter extends MyAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through the ViewHolder, so the letter's visibility must be set in
			// both branches below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(),
						R.layout.e_item_mine_city, null);
				holder.item_letter = (TextView) convertView
						.findViewById(R.id.item_letter);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CityInfo cityInfo = cityList.get(position);

			int section = getSectionForPosition(position);

			// Take rows Baoding, Beijing and Chengdu. Row 1 has section 66, but
			// getPositionForSection(66) is 0, so its heading is hidden. Row 2 is the first with
			// 67, so it shows C.
			if (position == getPositionForSection(section)) {
				holder.item_letter.setVisibility(View.VISIBLE);
				holder.item_letter.setText(cityInfo.firstword);
			} else {
				holder.item_letter.setVisibility(View.GONE);
			}
			holder.item_name.setText(cityInfo.cityName);
			holder.item_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshRecord(cityInfo);

				}
			});

			return convertView;
		}

		@Override
		public Object[] getSections() {
			// No section objects are provided. Lookups go through the two methods below, using
			// char codes as section values.
			return null;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Linear scan over the shown rows. A result of -1 means no row starts with that
			// letter, and the side bar callback checks for it before scrolling.
			for (int i = 0; i < getCount(); i++) {
				char firstChar = cityList.get(i).firstword.toUpperCase()
						.charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the initial's char code without uppercasing. It still matches
			// getPositionForSection because firstword is uppercased when cities load.
			return cityList.get(position).firstword.charAt(0);
		}

		private class ViewHolder {

			TextView item_letter;
			TextView item_name;
		}

	}

}
