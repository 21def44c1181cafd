/*
 * Lets the user pick a start and an end time of day on four wheels (start hour, start minute, end
 * hour, end minute). It returns them to the caller only when the end is later than the start.
 * onCreate injects the views and calls init, which builds zero-padded labels and wraps one view
 * per label in a SelectAdapter for each wheel. init then places the wheels from optional intent
 * extras and records the selection. Wheel change listeners keep the hour, minute, endHour and
 * endMinute fields in step with the wheels, and commitClick reads those fields to check the range
 * and build the result.
 */
package com.brameria.ework.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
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
 * 选择时间段
 */
public class SelectTimeStageActivity extends SelectBaseActivity {

	@ViewInject(R.id.time_startLeft)
	private WheelView time_startLeft;
	@ViewInject(R.id.time_startRight)
	private WheelView time_startRight;
	@ViewInject(R.id.time_endLeft)
	private WheelView time_endLeft;
	@ViewInject(R.id.time_endRight)
	private WheelView time_endRight;

	/**
	 * Labels "00" to "23" and "00" to "59", built once in init; a label's index equals its numeric
	 * value, which is what lets the default extras be used directly as wheel indices.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	/**
	 * Each wheel gets its own view list, so the start and end wheels hold separate item views even
	 * though they show the same labels.
	 */
	private List<TextView> hourViews = new ArrayList<TextView>();
	private List<TextView> minuteViews = new ArrayList<TextView>();
	private List<TextView> endHourViews = new ArrayList<TextView>();
	private List<TextView> endMinuteViews = new ArrayList<TextView>();

	/**
	 * Current selection, taken from the tag of the view at each wheel's current index; set in
	 * init, updated by the change listeners and read by commitClick.
	 */
	private String hour;
	private String minute;
	private String endHour;
	private String endMinute;

	private String defaultHour;
	private String defaultMinute;

	private String defaultEndHour;
	private String defaultEndMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_select_timestage);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		// Values below 10 get a leading zero so every label has two characters, e.g. 7 becomes
		// "07".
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

		// getItemView is called twice per label so the start and end wheels never share a view
		// object.
		for (String h : hours) {
			hourViews.add(getItemView(h));
			endHourViews.add(getItemView(h));
		}
		for (String m : minutes) {
			minuteViews.add(getItemView(m));
			endMinuteViews.add(getItemView(m));
		}

		time_startLeft.setViewAdapter(new SelectAdapter(this, hourViews));
		time_startRight.setViewAdapter(new SelectAdapter(this, minuteViews));
		time_endLeft.setViewAdapter(new SelectAdapter(this, endHourViews));
		time_endRight.setViewAdapter(new SelectAdapter(this, endMinuteViews));

		time_startLeft.setVisibleItems(3);
		time_startRight.setVisibleItems(3);
		time_endLeft.setVisibleItems(3);
		time_endRight.setVisibleItems(3);

		// The extra is parsed as a decimal index: "08" gives 8, which selects the label "08". A
		// missing or empty extra falls back to index 0, and a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		defaultHour = getIntent().getStringExtra("defaultHour");
		if (!TextUtils.isEmpty(defaultHour)) {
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

		defaultEndHour = getIntent().getStringExtra("defaultEndHour");
		if (!TextUtils.isEmpty(defaultEndHour)) {
			time_endLeft.setCurrentItem(Integer.valueOf(defaultEndHour));
		} else {
			time_endLeft.setCurrentItem(0);
		}

		defaultEndMinute = getIntent().getStringExtra("defaultEndMinute");
		if (!TextUtils.isEmpty(defaultEndMinute)) {
			time_endRight.setCurrentItem(Integer.valueOf(defaultEndMinute));
		} else {
			time_endRight.setCurrentItem(0);
		}

		// Seeds the fields from the initial positions, so commitClick has values even if the user
		// never turns a wheel.
		hour = hourViews.get(time_startLeft.getCurrentItem()).getTag()
				.toString();
		minute = minuteViews.get(time_startRight.getCurrentItem()).getTag()
				.toString();
		endHour = endHourViews.get(time_endLeft.getCurrentItem()).getTag()
				.toString();
		endMinute = endMinuteViews.get(time_endRight.getCurrentItem()).getTag()
				.toString();

		// updateItemView is given each list with its selected index, here for the starting
		// positions and in the listeners on every change.
		updateItemView(hourViews, time_startLeft.getCurrentItem());
		updateItemView(minuteViews, time_startRight.getCurrentItem());
		updateItemView(endHourViews, time_endLeft.getCurrentItem());
		updateItemView(endMinuteViews, time_endRight.getCurrentItem());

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

		time_endLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				endHour = endHourViews.get(newValue).getTag().toString();
				updateItemView(endHourViews, newValue);
			}
		});

		time_endRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				endMinute = endMinuteViews.get(newValue).getTag().toString();
				updateItemView(endMinuteViews, newValue);
			}
		});
	}

	@OnClick(R.id.btn_left)
	public void leftClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_commit)
	public void commitClick(View v) {
		// && binds tighter than ||, so this accepts a later end hour, or the same hour with a
		// later end minute. Example: 09:30 to 09:45 passes, while 09:30 to 09:30 and 22:00 to
		// 02:00 are rejected with a toast.
		if (Integer.parseInt(endHour) > Integer.parseInt(hour)
				|| Integer.parseInt(endHour) == Integer.parseInt(hour)
				&& Integer.parseInt(endMinute) > Integer.parseInt(minute)) {
			// Reuses the launching intent, so any extras it carried go back with the result; the
			// bundle under "timeStage" holds "startTime" and "endTime" as HH:mm:00, e.g.
			// "09:30:00".
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("startTime", hour + ":" + minute + ":00");
			bundle.putString("endTime", endHour + ":" + endMinute + ":00");
			intent.putExtra("timeStage", bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.showToast("选择的时间不合法");
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
