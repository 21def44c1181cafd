/*
 * Filter panel that keeps its choices partly in views and partly in fields. The star buttons hold
 * their own selected flag, while sex, sort and unit are strings that showChoice redraws.
 * onCreateView injects the views, builds the stars array in order from one to five and paints the
 * defaults, so every click handler relies on it having run. finishClick reads everything into a
 * map and hands it to the hosting activity, which must be a FindCommonListActivity.
 */
package com.brameria.ework.ui.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.ui.home.common.FindCommonListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表页右侧的筛选抽屉。点“完成”把条件交给 FindCommonListActivity.closeSelect：
 * stars 选中的星级用逗号连接（如 "4,5"），sex ""/"0" 男/"1" 女，hobbys 特长，minAge/maxAge，
 * sort "0" 距离/"1" 星级/"2" 时间，unit "天"/"时"。
 */
public class SelectFragment extends Fragment {
	/**
	 * Orange marks a chosen option and grey an unchosen one.
	 */
	private static final int COLOR_SELECT = 0xFFF39800;
	private static final int COLOR_NORMAL = 0xFF666666;

	@ViewInject(R.id.select_star1)
	private TextView select_star1;
	@ViewInject(R.id.select_star2)
	private TextView select_star2;
	@ViewInject(R.id.select_star3)
	private TextView select_star3;
	@ViewInject(R.id.select_star4)
	private TextView select_star4;
	@ViewInject(R.id.select_star5)
	private TextView select_star5;
	@ViewInject(R.id.select_sex_boy)
	private TextView select_sex_boy;
	@ViewInject(R.id.select_sex_girl)
	private TextView select_sex_girl;
	@ViewInject(R.id.select_hobby)
	private EditText select_hobby;
	@ViewInject(R.id.select_age_min)
	private EditText select_age_min;
	@ViewInject(R.id.select_age_max)
	private EditText select_age_max;
	@ViewInject(R.id.select_sort_distance)
	private TextView select_sort_distance;
	@ViewInject(R.id.select_sort_star)
	private TextView select_sort_star;
	@ViewInject(R.id.select_sort_date)
	private TextView select_sort_date;
	@ViewInject(R.id.select_unit_day)
	private TextView select_unit_day;
	@ViewInject(R.id.select_unit_hour)
	private TextView select_unit_hour;

	/**
	 * Index i holds the button for i + 1 stars, which finishClick uses to build the value.
	 */
	private TextView[] stars;
	/**
	 * Defaults are no sex filter, sort by distance and price per day.
	 */
	private String sex = "";
	private String sort = "0";
	private String unit = "天";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.e_ui_home_select, container, false);
		ViewUtils.inject(this, view);
		// Built after injection so the array holds the injected views rather than nulls.
		stars = new TextView[] { select_star1, select_star2, select_star3, select_star4, select_star5 };
		showChoice();
		return view;
	}

	/** 星级可多选，再点一次取消 */
	@OnClick({ R.id.select_star1, R.id.select_star2, R.id.select_star3, R.id.select_star4, R.id.select_star5 })
	public void starClick(View v) {
		// Stars keep their state only in the view's selected flag, not in a field.
		v.setSelected(!v.isSelected());
		((TextView) v).setTextColor(v.isSelected() ? COLOR_SELECT : COLOR_NORMAL);
	}

	/** 性别单选，再点一次取消（不限） */
	@OnClick({ R.id.select_sex_boy, R.id.select_sex_girl })
	public void sexClick(View v) {
		String value = v.getId() == R.id.select_sex_boy ? "0" : "1";
		// Tapping the sex already chosen clears it: with sex "0", tapping boy sets "" and tapping
		// girl sets "1".
		sex = value.equals(sex) ? "" : value;
		showChoice();
	}

	@OnClick({ R.id.select_sort_distance, R.id.select_sort_star, R.id.select_sort_date })
	public void sortClick(View v) {
		// Unlike sex, sort always keeps one choice; tapping the current one leaves it unchanged.
		if (v.getId() == R.id.select_sort_distance) {
			sort = "0";
		} else if (v.getId() == R.id.select_sort_star) {
			sort = "1";
		} else {
			sort = "2";
		}
		showChoice();
	}

	@OnClick({ R.id.select_unit_day, R.id.select_unit_hour })
	public void unitClick(View v) {
		unit = v.getId() == R.id.select_unit_day ? "天" : "时";
		showChoice();
	}

	@OnClick(R.id.select_finish)
	public void finishClick(View v) {
		StringBuilder starValue = new StringBuilder();
		for (int i = 0; i < stars.length; i++) {
			if (stars[i].isSelected()) {
				// A comma goes only between entries: selecting stars two and five gives "2,5", and
				// selecting none gives an empty string.
				starValue.append(starValue.length() == 0 ? "" : ",").append(i + 1);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stars", starValue.toString());
		map.put("sex", sex);
		// Text fields are sent trimmed but unchecked, so the ages may be empty or non-numeric.
		map.put("hobbys", select_hobby.getText().toString().trim());
		map.put("minAge", select_age_min.getText().toString().trim());
		map.put("maxAge", select_age_max.getText().toString().trim());
		map.put("sort", sort);
		map.put("unit", unit);
		((FindCommonListActivity) getActivity()).closeSelect(map);
	}

	private void showChoice() {
		// Stars are not repainted here, because starClick sets their colour directly.
		select_sex_boy.setTextColor("0".equals(sex) ? COLOR_SELECT : COLOR_NORMAL);
		select_sex_girl.setTextColor("1".equals(sex) ? COLOR_SELECT : COLOR_NORMAL);
		select_sort_distance.setTextColor("0".equals(sort) ? COLOR_SELECT : COLOR_NORMAL);
		select_sort_star.setTextColor("1".equals(sort) ? COLOR_SELECT : COLOR_NORMAL);
		select_sort_date.setTextColor("2".equals(sort) ? COLOR_SELECT : COLOR_NORMAL);
		select_unit_day.setTextColor("天".equals(unit) ? COLOR_SELECT : COLOR_NORMAL);
		select_unit_hour.setTextColor("时".equals(unit) ? COLOR_SELECT : COLOR_NORMAL);
	}
}
