/*
 * Formats and parses dates through shared SimpleDateFormat instances and does calendar arithmetic:
 * ages, week bounds, day gaps and a 24-hour check. The format and parse methods are synchronized
 * because a SimpleDateFormat keeps mutable state while parsing and formatting, and these instances
 * are shared by every caller. A null date formats as an empty string, and unparseable text parses
 * to null.
 */
package com.valvitec.sport.tool.util;

import android.content.res.Resources;

import com.valvitec.sport.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MUtils {

	private static final SimpleDateFormat DateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat DateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	private static final SimpleDateFormat TimeFormat = new SimpleDateFormat(
			"HH:mm:ss");

	public static final SimpleDateFormat YearMonthTimeFormat = new SimpleDateFormat(
			"yyyy-MM");

	public static synchronized String getDateString(Date date) {
		return ((date == null) ? "" : DateFormat.format(date));
	}

	public static synchronized String getTimeString(Date date) {
		return ((date == null) ? "" : TimeFormat.format(date));
	}

	public static synchronized String getDateTimeString(Date date) {
		return ((date == null) ? "" : DateTimeFormat.format(date));
	}

	public static synchronized Date fromDateString(String datestr) {
		Date date = null;
		try {
			date = DateFormat.parse(datestr);
		} catch (ParseException e) {
		}
		return date;
	}

	public static synchronized Date fromTimeString(String timestr) {
		Date date = null;
		try {
			date = TimeFormat.parse(timestr);
		} catch (ParseException e) {
		}
		return date;
	}

	public static synchronized Date fromDateTimeString(String timestr) {
		Date date = null;
		try {
			date = DateTimeFormat.parse(timestr);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 获取日期所在的年龄
	 * 
	 * @param date
	 * @return
	 */
	public static int getAge(Date date) {
		// A null date gives 1; otherwise the whole days since date are divided by 365 and
		// truncated, so 3660 days gives 10 and a future date gives 0 or less.
		int years = 1;
		if (date != null) {
			Date now = new Date(System.currentTimeMillis());
			long time = now.getTime() - date.getTime();
			long totalday = time / (86400 * 1000);
			years = (int) totalday / 365;
		}
		return years;
	}
	
	/**
	 * 根据年龄输出当前日期
	 * @param offsetyear
	 * @return
	 */
	public static Date fromDateTimeByAge(int offsetyear) {
		// Keeps the current time of day and moves to the first day of the first month, offsetyear
		// years back, so 0 gives the start of the current year.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.add(Calendar.YEAR, -offsetyear);
		return cal.getTime();
	}

	/**
	 * 返回 3月15日 3月19日
	 */
	public static String getDateString(Resources res, Date startdate,
			Date enddate, int scaletype) {
		String datestr = "";

		// Patterns come from string resources; type 1 shows only the start's year and month, and
		// any other type shows the start's month and day, plus "~" and the end's when both are
		// given.
		SimpleDateFormat MonthDayFormat = new SimpleDateFormat(
				res.getString(R.string.monthandday));

		// 类型1按年月显示
		if (1 == scaletype) {
			SimpleDateFormat YearMonthFormat = new SimpleDateFormat(
					res.getString(R.string.yearandmonth));
			datestr = (startdate == null) ? "" : YearMonthFormat
					.format(startdate);
		} else {
			datestr = (startdate == null) ? "" : MonthDayFormat
					.format(startdate);
			if (startdate != null && enddate != null)
				datestr += ("~" + MonthDayFormat.format(enddate));
		}
		return datestr;
	}

	public static int compareToDay(Date date, Date date2,
			SimpleDateFormat dateformat) {
		// Compares formatted text, so with a zero-padded pattern such as yyyy-MM-dd a negative
		// result means date falls on an earlier day.
		return dateformat.format(date).compareTo(dateformat.format(date2));
	}

	/**
	 * 是否是同一天
	 * 
	 * @param date
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(Date date, Date date2) {
		// Two nulls both give an empty string and count as the same day; a single null never
		// matches.
		String str1 = MUtils.getDateString(date);
		String str2 = MUtils.getDateString(date2);
		return str1.equals(str2);
	}

	/**
	 * 获取指定日期的一周的开始时间和结束时间
	 * 
	 * @param date
	 *            ex:2014-6-27
	 */
	public static List<Date> getYearWeekFirstAndEndDay(Date date) {
		List<Date> list = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		// Weeks run Sunday to Saturday, and a minimum of 7 days makes week 1 the first full such
		// week of the year.
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.setMinimalDaysInFirstWeek(7);
		cal.setTime(date);
		int yearNum = cal.get(Calendar.YEAR);
		int weekNum = cal.get(Calendar.WEEK_OF_YEAR);
		// Early January days before week 1 lie in the last week of the year before.
		if (cal.get(Calendar.MONTH) == Calendar.JANUARY && weekNum > 26) {
			yearNum--;
		}
		// Returns the Sunday and the Saturday of that week, keeping the input's time of day.
		cal.set(Calendar.YEAR, yearNum);
		cal.set(Calendar.WEEK_OF_YEAR, weekNum);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		list.add(cal.getTime());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		list.add(cal.getTime());
		return list;
	}
	
	/**
	 * 获取两个日期相差天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int getDateSpace(Date date1, Date date2){
		
		// Gives date1 minus date2 in whole days, with the time of day dropped: the 3rd at 10:00
		// minus the 1st at 23:00 gives 2. The difference is rounded, so a day of 23 or 25 hours at
		// a daylight-saving switch still counts as one.
		Calendar calst = Calendar.getInstance();
		calst.setTime(date1); 
		calst.set(Calendar.HOUR_OF_DAY, 0);
		calst.set(Calendar.MINUTE, 0);
		calst.set(Calendar.SECOND, 0);
		long date1time = calst.getTime().getTime();
		
		calst.setTime(date2); 
		calst.set(Calendar.HOUR_OF_DAY, 0);
		calst.set(Calendar.MINUTE, 0);
		calst.set(Calendar.SECOND, 0);
		long date2time = calst.getTime().getTime();
		
		int days=(int)Math.round((date1time-date2time)/(1000.0*3600*24));
		return days;
	}
	
	/**
	 * 相差时长不超过24小时
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean effectiveSleep(Date date1, Date date2){
		
		// The division truncates toward zero, so a gap of 24.5 hours gives 24 and passes while 25
		// hours fails; the order of the two dates does not matter.
		long hour = (date1.getTime()-date2.getTime())/(3600*1000);
		if(Math.abs(hour)>24) return false;
		else return true;
		
	}
	
}
