/*
 * Lets the user pick a date range on six wheels: year, month and day for both the start and the
 * end. init builds the value lists and one row list per wheel, then presets each wheel from
 * optional intent extras. It copies each wheel's current value into a field and registers
 * listeners that keep those fields and the row colours up to date. On confirm the fields are
 * joined into two hyphenated date strings, checked with DateUtils.dateValidate, and returned to
 * the caller in a bundle, or a toast is shown instead.
 */
package com.brameria.ework.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.wheelview.OnWheelChangedListener;
import com.brameria.ework.widget.wheelview.SelectAdapter;
import com.brameria.ework.widget.wheelview.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日期段
 */
public class SelectDateStageActivity extends SelectBaseActivity {
	/**
	 * These wheels are filled by ViewUtils.inject in onCreate and stay null until then, so init
	 * must run after injection.
	 */
	@ViewInject(R.id.date_startLeft)
	private WheelView date_startLeft;
	@ViewInject(R.id.date_startCenter)
	private WheelView date_startCenter;
	@ViewInject(R.id.date_startRight)
	private WheelView date_startRight;
	@ViewInject(R.id.date_endLeft)
	private WheelView date_endLeft;
	@ViewInject(R.id.date_endCenter)
	private WheelView date_endCenter;
	@ViewInject(R.id.date_endRight)
	private WheelView date_endRight;
	/**
	 * Values as shown on the wheels; months and days are zero-padded to two digits, for example
	 * "03".
	 */
	private List<String> years = new ArrayList<String>();
	private List<String> months = new ArrayList<String>();
	private List<String> days = new ArrayList<String>();
	/**
	 * The start and end wheels get separate row lists built from the same strings, so recolouring
	 * one wheel leaves the matching wheel of the other date alone.
	 */
	private List<TextView> yearViews = new ArrayList<TextView>();
	private List<TextView> monthViews = new ArrayList<TextView>();
	private List<TextView> dayViews = new ArrayList<TextView>();
	private List<TextView> endYearViews = new ArrayList<TextView>();
	private List<TextView> endMonthViews = new ArrayList<TextView>();
	private List<TextView> endDayViews = new ArrayList<TextView>();

	/**
	 * The default* fields hold the raw intent extras, while year..endDay hold the values currently
	 * selected, read from the row tags.
	 */
	private String defaultYear, defaultMonth, defaultDay, defaultEndYear, defaultEndMonth, defaultEndDay;
	private String year, month, day, endYear, endMonth, endDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_select_datestage);
		// Injection needs the layout set on the line above, and init needs the injected wheels, so
		// these three steps must keep this order.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		// Years run from the current year to 20 years later, which is 21 entries. A year's index
		// is therefore year minus currentYear, which the preset code below relies on.
		int currentYear = Integer.valueOf(DateUtils.currentDateByFormat("yyyy"));
		for (int i = currentYear; i <= currentYear + 20; i++) {
			years.add(i + "");
		}
		for (int i = 1; i <= 12; i++) {
			// Pads single digits so that 9 becomes "09" and 10 stays "10", which keeps the joined
			// date in a fixed yyyy-MM-dd shape.
			if (i >= 10) {
				months.add(i + "");
			} else {
				months.add("0" + i);
			}
		}
		// Every month offers 31 days here; whether a chosen day exists in its month is left to
		// DateUtils.dateValidate on confirm.
		for (int i = 1; i <= 31; i++) {
			if (i >= 10) {
				days.add(i + "");
			} else {
				days.add("0" + i);
			}
		}
		for (String year : years) {
			yearViews.add(getItemView(year));
			endYearViews.add(getItemView(year));
		}
		for (String month : months) {
			monthViews.add(getItemView(month));
			endMonthViews.add(getItemView(month));
		}
		for (String day : days) {
			dayViews.add(getItemView(day));
			endDayViews.add(getItemView(day));
		}
		date_startLeft.setViewAdapter(new SelectAdapter(this, yearViews));
		date_startCenter.setViewAdapter(new SelectAdapter(this, monthViews));
		date_startRight.setViewAdapter(new SelectAdapter(this, dayViews));
		date_endLeft.setViewAdapter(new SelectAdapter(this, endYearViews));
		date_endCenter.setViewAdapter(new SelectAdapter(this, endMonthViews));
		date_endRight.setViewAdapter(new SelectAdapter(this, endDayViews));
		// Three visible rows match updateItemView, which colours exactly the selected row and its
		// two neighbours.
		date_startLeft.setVisibleItems(3);
		date_startCenter.setVisibleItems(3);
		date_startRight.setVisibleItems(3);
		date_endLeft.setVisibleItems(3);
		date_endCenter.setVisibleItems(3);
		date_endRight.setVisibleItems(3);

		// The extra must be a numeric string, or Integer.valueOf throws. If the extra equals the
		// current year plus 3, index 3 is selected; a missing or empty extra selects the current
		// year.
		defaultYear = getIntent().getStringExtra("defaultYear");
		if (!TextUtils.isEmpty(defaultYear)) {
			date_startLeft.setCurrentItem(Integer.valueOf(defaultYear) - currentYear);
		} else {
			date_startLeft.setCurrentItem(0);
		}

		defaultMonth = getIntent().getStringExtra("defaultMonth");

		if (!TextUtils.isEmpty(defaultMonth)) {
			// Month and day extras are 1-based and the lists are 0-based, so "05" parses to 5 and
			// selects index 4, whose entry is "05".
			date_startCenter.setCurrentItem(Integer.valueOf(defaultMonth) - 1);
		} else {
			date_startCenter.setCurrentItem(0);
		}

		defaultDay = getIntent().getStringExtra("defaultDay");

		if (!TextUtils.isEmpty(defaultDay)) {
			date_startRight.setCurrentItem(Integer.valueOf(defaultDay) - 1);
		} else {
			date_startRight.setCurrentItem(0);

		}

		defaultEndYear = getIntent().getStringExtra("defaultEndYear");
		if (!TextUtils.isEmpty(defaultEndYear)) {
			date_endLeft.setCurrentItem(Integer.valueOf(defaultEndYear) - currentYear);
		} else {
			date_endLeft.setCurrentItem(0);
		}

		defaultEndMonth = getIntent().getStringExtra("defaultEndMonth");

		if (!TextUtils.isEmpty(defaultEndMonth)) {
			date_endCenter.setCurrentItem(Integer.valueOf(defaultEndMonth) - 1);
		} else {
			date_endCenter.setCurrentItem(0);

		}

		defaultEndDay = getIntent().getStringExtra("defaultEndDay");
		if (!TextUtils.isEmpty(defaultEndDay)) {
			date_endRight.setCurrentItem(Integer.valueOf(defaultEndDay) - 1);
		} else {
			date_endRight.setCurrentItem(0);

		}

		// The fields are read back from the tags here so that a confirm with no wheel ever moved
		// still sends the preset or first values.
		year = yearViews.get(date_startLeft.getCurrentItem()).getTag().toString();
		month = monthViews.get(date_startCenter.getCurrentItem()).getTag().toString();
		day = dayViews.get(date_startRight.getCurrentItem()).getTag().toString();
		endYear = endYearViews.get(date_endLeft.getCurrentItem()).getTag().toString();
		endMonth = endMonthViews.get(date_endCenter.getCurrentItem()).getTag().toString();
		endDay = endDayViews.get(date_endRight.getCurrentItem()).getTag().toString();
		// The listeners are only added below, so the setCurrentItem calls above reached none of
		// them; these calls colour the preset rows.
		updateItemView(yearViews, date_startLeft.getCurrentItem());
		updateItemView(monthViews, date_startCenter.getCurrentItem());
		updateItemView(dayViews, date_startRight.getCurrentItem());
		updateItemView(endYearViews, date_endLeft.getCurrentItem());
		updateItemView(endMonthViews, date_endCenter.getCurrentItem());
		updateItemView(endDayViews, date_endRight.getCurrentItem());
		// Each listener keeps one selection field and that wheel's row colours in step with the
		// wheel; newValue indexes the list that belongs to the same wheel.
		date_startLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = yearViews.get(newValue).getTag().toString();
				updateItemView(yearViews, newValue);
			}
		});
		date_startCenter.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = monthViews.get(newValue).getTag().toString();
				updateItemView(monthViews, newValue);
			}
		});
		date_startRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = dayViews.get(newValue).getTag().toString();
				updateItemView(dayViews, newValue);
			}
		});
		date_endLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				endYear = endYearViews.get(newValue).getTag().toString();
				updateItemView(endYearViews, newValue);
			}
		});
		date_endCenter.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				endMonth = endMonthViews.get(newValue).getTag().toString();
				updateItemView(endMonthViews, newValue);
			}
		});
		date_endRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				endDay = endDayViews.get(newValue).getTag().toString();
				updateItemView(endDayViews, newValue);
			}
		});
	}
	
	@OnClick(R.id.head_leftImg)
	public void leftClick(View v){
		// No result is set before finishing, so the caller receives Activity.RESULT_CANCELED and
		// no dates.
		finish();
	}
	
	@OnClick(R.id.head_rightTextView)
	public void commitClick(View v){
		// Because of the padding, the joined strings always have the form yyyy-MM-dd, for example
		// the first year with "03" and "07".
		String startDate = year+"-"+month+"-"+day;
		String endDate = endYear+"-"+endMonth+"-"+endDay;
		if (DateUtils.dateValidate(startDate, endDate)) {
			// Only when the validator accepts the pair is the launching intent reused as the
			// result: it carries a "dateStage" bundle holding "startDate" and "endDate", and the
			// activity then closes.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("startDate", startDate);
			bundle.putString("endDate", endDate);
			intent.putExtra("dateStage", bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// An invalid range keeps the screen open so the user can adjust the wheels and confirm
			// again.
			ToastUtils.showToast("选择的日期不合法");
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
