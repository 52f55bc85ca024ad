package com.dorbedor.stock.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几、某天是星期几
 */
public class SpecialCalendar {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Months run 1 to 12; 0 (the month before January, as callers pass month - 1) counts as
	 * December.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (((month - 1) % 12 + 12) % 12 + 1) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 0 for Sunday up to 6 for Saturday, for the first day of the month (1 to 12).
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * The weekday name of a "yyyy-M-d" date, e.g. "周四"; an unreadable date gives "".
	 */
	public String getWeek(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-M-d").parse(date));
		} catch (ParseException e) {
			return "";
		}
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
