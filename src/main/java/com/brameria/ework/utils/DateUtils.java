/*
 * Parses and formats date strings for display and validation, building a new non-lenient
 * SimpleDateFormat for each use. getCreateTime turns a timestamp into a relative label and uses
 * getDayCount to tell today from yesterday. The validators compare against the current day or
 * minute, cut off through a format and parse round trip.
 */
package com.brameria.ework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：日期工具类，日期时间格式为yyyy-MM-dd HH:mm:ss
 */
public class DateUtils
{
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat format(String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Non-lenient, so impossible values such as month 13 fail to parse instead of rolling into
		// the next year.
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * 按格式返回当前时间
	 */
	public static String currentDateByFormat(String pattern)
	{
		return format(pattern).format(new Date());
	}

	/**
	 * 返回date之后minute分钟的时间，格式同为yyyy-MM-dd HH:mm:ss
	 */
	public static String getMinuteAfterDate(String date, int minute)
	{
		try
		{
			Date d = format(DATETIME).parse(date);
			// minute may be negative to go back in time; if parsing fails, the input string is
			// returned unchanged.
			return format(DATETIME).format(new Date(d.getTime() + minute * 60 * 1000L));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * 倒计时显示，秒数转为"分:秒"，如125秒为"02:05"
	 */
	public static String formatSecond(long second)
	{
		// Minutes are not capped at 59, e.g. 3725 seconds gives "62:05".
		return String.format("%02d:%02d", second / 60, second % 60);
	}

	/**
	 * 返回createTime距今天的天数，今天为0，昨天为1
	 */
	public static int getDayCount(String createTime)
	{
		try
		{
			// Only the first ten characters, the date part, are compared. Both sides are midnight
			// in the default zone, and rounding absorbs 23- or 25-hour days. Any failure,
			// including a string shorter than ten characters, returns -1.
			long day = format(DATE).parse(createTime.substring(0, 10)).getTime();
			long today = format(DATE).parse(currentDateByFormat(DATE)).getTime();
			return (int) Math.round((today - day) / (24 * 60 * 60 * 1000.0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 日期段校验：两个日期都合法，开始日期不早于今天，结束日期不早于开始日期
	 */
	public static boolean dateValidate(String startDate, String endDate)
	{
		try
		{
			Date start = format(DATE).parse(startDate);
			Date end = format(DATE).parse(endDate);
			Date today = format(DATE).parse(currentDateByFormat(DATE));
			// Equal dates pass both checks, so a one-day range that starts today is valid.
			return !start.before(today) && !end.before(start);
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/**
	 * 日期时间校验：合法且不早于当前时间（精确到分钟）
	 */
	public static boolean datetimeValidate(String datetime)
	{
		try
		{
			Date date = format(DATETIME).parse(datetime);
			// The current time is cut to the minute, so a time earlier within this minute still
			// passes.
			Date now = format("yyyy-MM-dd HH:mm").parse(currentDateByFormat("yyyy-MM-dd HH:mm"));
			return !date.before(now);
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/**
	 * 发布时间显示：刚刚、N分钟前、N小时前、昨天 HH:mm，更早的显示MM-dd HH:mm，往年的显示yyyy-MM-dd
	 */
	public static String getCreateTime(String createTime)
	{
		Date date;
		try
		{
			date = format(DATETIME).parse(createTime);
		}
		catch (Exception e)
		{
			return createTime;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
		int days = getDayCount(createTime);
		// A future timestamp gives negative minutes and also counts as just now.
		if (minutes < 1)
		{
			return "刚刚";
		}
		else if (minutes < 60)
		{
			return minutes + "分钟前";
		}
		else if (days == 0)
		{
			return minutes / 60 + "小时前";
		}
		else if (days == 1)
		{
			return "昨天 " + format("HH:mm").format(date);
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		if (calendar.get(Calendar.YEAR) == year)
		{
			return format("MM-dd HH:mm").format(date);
		}
		return format(DATE).format(date);
	}

	/**
	 * 毫秒转为yyyy-MM-dd
	 */
	public static String formatToString(long millis)
	{
		return format(DATE).format(new Date(millis));
	}
}
