/*
 * Lets the user pick a single date and time on five wheels: year, month, day, hour and minute.
 * init fills the value lists and row lists, presets each wheel from optional intent extras, and
 * copies the current values into fields that change listeners keep up to date. On confirm it
 * builds a date string and a time string with seconds fixed at "00". It checks their combination
 * with DateUtils.datetimeValidate and returns the date and time separately in a bundle, or shows a
 * toast when the check fails.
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
 * 选择日期时间类
 */
public class SelectDateTimeActivity extends SelectBaseActivity {
	/**
	 * The date and time wheels are filled by ViewUtils.inject in onCreate and stay null until
	 * then, so init must follow injection.
	 */
	@ViewInject(R.id.date_startLeft)
	private WheelView date_startLeft;
	@ViewInject(R.id.date_startCenter)
	private WheelView date_startCenter;
	@ViewInject(R.id.date_startRight)
	private WheelView date_startRight;

	@ViewInject(R.id.time_startLeft)
	private WheelView time_startLeft;
	@ViewInject(R.id.time_startRight)
	private WheelView time_startRight;

	private List<String> years = new ArrayList<String>();
	private List<String> months = new ArrayList<String>();
	private List<String> days = new ArrayList<String>();
	/**
	 * Hours cover 0..23 and minutes 0..59, both zero-padded to two digits like the month and day
	 * lists.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<TextView> yearViews = new ArrayList<TextView>();
	private List<TextView> monthViews = new ArrayList<TextView>();
	private List<TextView> dayViews = new ArrayList<TextView>();
	private List<TextView> hourViews = new ArrayList<TextView>();
	private List<TextView> minuteViews = new ArrayList<TextView>();

	/**
	 * The default* fields are the raw extras; year..minute are the values currently selected, read
	 * from the row tags.
	 */
	private String defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute;

	private String year, month, day, hour, minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_select_datetime);
		// The layout must be set before injection, and injection must happen before init touches
		// the wheels.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		int currentYear = Integer.valueOf(DateUtils.currentDateByFormat("yyyy"));
		// There are 21 years, from the current one to 20 years later, so a year's index is year
		// minus currentYear.
		for (int i = currentYear; i <= currentYear + 20; i++) {
			years.add(i + "");
		}
		for (int i = 1; i <= 12; i++) {
			if (i >= 10) {
				months.add(i + "");
			} else {
				months.add("0" + i);
			}
		}
		// Days always run 1..31 whatever the month; impossible dates are left for datetimeValidate
		// to reject on confirm.
		for (int i = 1; i <= 31; i++) {
			if (i >= 10) {
				days.add(i + "");
			} else {
				days.add("0" + i);
			}
		}
		// Unlike months and days, hours start at 0, so an hour's index equals its numeric value;
		// the same holds for minutes.
		for (int i = 0; i <= 23; i++) {
			if (i >= 10) {
				hours.add(i + "");
			} else {
				hours.add("0" + i);
			}
		}
		for (int i = 0; i <= 59; i++) {
			if (i >= 10) {
				minutes.add(i + "");
			} else {
				minutes.add("0" + i);
			}
		}

		for (String year : years) {
			yearViews.add(getItemView(year));
		}
		for (String month : months) {
			monthViews.add(getItemView(month));
		}
		for (String day : days) {
			dayViews.add(getItemView(day));
		}

		for (String hour : hours) {
			hourViews.add(getItemView(hour));
		}
		for (String minute : minutes) {
			minuteViews.add(getItemView(minute));
		}

		date_startLeft.setViewAdapter(new SelectAdapter(this, yearViews));
		date_startCenter.setViewAdapter(new SelectAdapter(this, monthViews));
		date_startRight.setViewAdapter(new SelectAdapter(this, dayViews));

		time_startLeft.setViewAdapter(new SelectAdapter(this, hourViews));
		time_startRight.setViewAdapter(new SelectAdapter(this, minuteViews));

		// Three visible rows line up with updateItemView's colouring of the selected row plus one
		// neighbour on each side.
		date_startLeft.setVisibleItems(3);
		date_startCenter.setVisibleItems(3);
		date_startRight.setVisibleItems(3);

		time_startLeft.setVisibleItems(3);
		time_startRight.setVisibleItems(3);

		defaultYear = getIntent().getStringExtra("defaultYear");
		if (!TextUtils.isEmpty(defaultYear)) {
			// Extras must be numeric strings or Integer.valueOf throws. A year equal to the
			// current year plus 2 selects index 2, and an absent or empty extra selects the first
			// entry.
			date_startLeft.setCurrentItem(Integer.valueOf(defaultYear) - currentYear);
		} else {
			date_startLeft.setCurrentItem(0);
		}

		defaultMonth = getIntent().getStringExtra("defaultMonth");
		if (!TextUtils.isEmpty(defaultMonth)) {
			// Month and day are 1-based, so "11" selects index 10, whose entry is "11".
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

		defaultHour = getIntent().getStringExtra("defaultHour");
		if (!TextUtils.isEmpty(defaultHour)) {
			// Hour and minute extras are used as indexes directly, so "07" selects index 7, whose
			// entry is "07".
			time_startLeft.setCurrentItem(Integer.valueOf(defaultHour));
		} else {
			time_startLeft.setCurrentItem(0);

		}

		defaultMinute = getIntent().getStringExtra("defaultMinute");
		if (!TextUtils.isEmpty(defaultMinute)) {
			time_startRight.setCurrentItem(Integer.valueOf(defaultMinute));
		} else {
			time_startRight.setCurrentItem(0);

		}

		// Reading the selections here means a confirm without any scrolling still sends the preset
		// or first values.
		year = yearViews.get(date_startLeft.getCurrentItem()).getTag().toString();
		month = monthViews.get(date_startCenter.getCurrentItem()).getTag().toString();
		day = dayViews.get(date_startRight.getCurrentItem()).getTag().toString();
		hour = hourViews.get(time_startLeft.getCurrentItem()).getTag().toString();
		minute = minuteViews.get(time_startRight.getCurrentItem()).getTag().toString();
		// The listeners are registered only afterwards, so the presets above notified nobody;
		// these calls give the preset rows their colours.
		updateItemView(yearViews, date_startLeft.getCurrentItem());
		updateItemView(monthViews, date_startCenter.getCurrentItem());
		updateItemView(dayViews, date_startRight.getCurrentItem());
		updateItemView(hourViews, time_startLeft.getCurrentItem());
		updateItemView(minuteViews, time_startRight.getCurrentItem());
		// Each listener updates one selection field and recolours the rows of its own wheel.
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
		time_startLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hour = hourViews.get(newValue).getTag().toString();
				updateItemView(hourViews, newValue);
			}
		});
		time_startRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minute = minuteViews.get(newValue).getTag().toString();
				updateItemView(minuteViews, newValue);
			}
		});
	}

	@OnClick(R.id.head_leftImg)
	public void leftClick(View v) {
		// Finishing without setResult gives the caller Activity.RESULT_CANCELED.
		finish();
	}
	
	@OnClick(R.id.head_rightTextView)
	public void commitClick(View v) {
		String startDate = year + "-" + month + "-" + day;
		// Seconds are always "00", so the time has the form HH:mm:ss with hour and minute
		// zero-padded.
		String startTime = hour + ":" + minute + ":00";
		// The date and time are joined with one space, giving yyyy-MM-dd HH:mm:ss, which is the
		// only form passed to the validator.
		String startDateTime = startDate + " " + startTime;
		if (DateUtils.datetimeValidate(startDateTime)) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			// The combined string is not returned; the caller gets "startDate" and "startTime"
			// separately inside the "datetime" bundle of the reused launching intent.
			bundle.putString("startDate", startDate);
			bundle.putString("startTime", startTime);
			intent.putExtra("datetime", bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// On rejection the activity stays open so the user can change the wheels and confirm
			// again.
			ToastUtils.showToast("选择的日期时间不合法");
		}

	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
