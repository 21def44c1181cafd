/*
 * Opens the three date and time pickers with default values passed as string extras, turns their
 * wheels and presses confirm. An invalid choice must show a toast and keep the picker open. A
 * valid one must finish with RESULT_OK and a Bundle under a named extra, which answer() reads only
 * after asserting that the picker finished.
 */
package com.brameria.ework.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectActivitiesTest extends Host {

	/**
	 * Takes an item index, not the value shown: in the tests below, day item 8 is day 9 and month
	 * item 3 is April, while hour item 17 is hour 17.
	 */
	private static void turn(Activity picker, int wheel, int item) {
		((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
	}

	private static Bundle answer(Activity picker, String key) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getBundleExtra(key);
	}

	@Test
	public void picksADateRangeNotEndingBeforeItStarts() {
		// Using next year keeps the whole range in the future whatever the date of the run.
		String next = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		Intent intent = new Intent().putExtra("defaultYear", next).putExtra("defaultMonth", "03").putExtra("defaultDay", "10")
				.putExtra("defaultEndYear", next).putExtra("defaultEndMonth", "03").putExtra("defaultEndDay", "12");
		SelectDateStageActivity picker = Robolectric.buildActivity(SelectDateStageActivity.class, intent).setup().get();
		// End day item 8 is day 9, so the end becomes March 9, one day before the March 10 start,
		// and is refused.
		turn(picker, R.id.date_endRight, 8);
		picker.findViewById(R.id.head_rightTextView).performClick();
		assertEquals("选择的日期不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Month item 3 is April, so the end moves to April 9, after the start.
		turn(picker, R.id.date_endCenter, 3);
		picker.findViewById(R.id.head_rightTextView).performClick();
		Bundle range = answer(picker, "dateStage");
		assertEquals(Arrays.asList(next + "-03-10", next + "-04-09"),
				Arrays.asList(range.getString("startDate"), range.getString("endDate")));
	}

	@Test
	public void picksATimeRangeEndingAfterItStarts() {
		Intent intent = new Intent().putExtra("defaultHour", "08").putExtra("defaultMinute", "30")
				.putExtra("defaultEndHour", "08").putExtra("defaultEndMinute", "30");
		SelectTimeStageActivity picker = Robolectric.buildActivity(SelectTimeStageActivity.class, intent).setup().get();
		// Start and end are both 08:30, and an end equal to the start is refused as well.
		picker.findViewById(R.id.btn_commit).performClick();
		assertEquals("选择的时间不合法", ShadowToast.getTextOfLatestToast());
		// Hour item 17 and minute item 0 give an end of 17:00.
		turn(picker, R.id.time_endLeft, 17);
		turn(picker, R.id.time_endRight, 0);
		picker.findViewById(R.id.btn_commit).performClick();
		Bundle range = answer(picker, "timeStage");
		assertEquals(Arrays.asList("08:30:00", "17:00:00"),
				Arrays.asList(range.getString("startTime"), range.getString("endTime")));
	}

	@Test
	public void refusesADateAndTimeInThePast() {
		// January 1 at 00:00 of the current year lies in the past for any run after that moment.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		Intent intent = new Intent().putExtra("defaultYear", year).putExtra("defaultMonth", "01").putExtra("defaultDay", "01")
				.putExtra("defaultHour", "00").putExtra("defaultMinute", "00");
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, intent).setup().get();
		picker.findViewById(R.id.head_rightTextView).performClick();
		assertEquals("选择的日期时间不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}
}
