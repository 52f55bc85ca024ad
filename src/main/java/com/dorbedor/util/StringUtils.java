/*
 * Static helpers for blank and digit checks, lenient number parsing, and conversion between
 * timestamp strings in seconds and formatted dates, plus clock-based file names and a connectivity
 * check. Bad input, null included, becomes a default value, null or "" rather than an exception in
 * most helpers, so display code can pass server fields straight in. Formatting uses a new
 * SimpleDateFormat on each call, in the device's default time zone.
 */
package com.dorbedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、数字与时间戳的转换。服务器的时间戳是秒数的字符串。
 */
public class StringUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	/**
	 * null、"" 或只含空白字符时为空
	 */
	public static boolean isEmpty(String input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全是数字（至少一位）
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, such as full-width ones. A
			// sign or decimal point fails, so "-1" and "1.5" give false.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 只由英文字母和数字组成（至少一位），这样的文字不能在中间折行
	 */
	public static boolean isCharacter(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// The c >= 128 test rejects non-ASCII letters such as Chinese characters, which
			// isLetterOrDigit alone would accept.
			if (c >= 128 || !Character.isLetterOrDigit(c)) {
				return false;
			}
		}
		return true;
	}

	public static int toInt(String str, int defValue) {
		try {
			// Catching Exception covers null (trim throws) as well as bad formats. " 42 " gives
			// 42, while "4.2" or a value beyond int range gives defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static double toDouble(String str, double defValue) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	private static Date toDate(String timestamp) {
		try {
			// Seconds are multiplied by 1000 for Date's milliseconds, so "60" becomes 60000 ms.
			// Null or non-numeric input gives null, which the callers turn into "".
			return new Date(Long.parseLong(timestamp.trim()) * 1000L);
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(String timestamp, String pattern) {
		Date date = toDate(timestamp);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 秒时间戳 → yyyy-MM-dd HH:mm
	 */
	public static String timestampToDate(String timestamp) {
		return format(timestamp, DATE_TIME);
	}

	/**
	 * 今年的只显示 MM-dd HH:mm，往年的带上年份
	 */
	public static String timestampToDateOrYear(String timestamp) {
		Date date = toDate(timestamp);
		if (date == null) {
			return "";
		}
		// The current year is read before setTime overwrites the calendar with the timestamp's
		// date.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		cal.setTime(date);
		return new SimpleDateFormat(cal.get(Calendar.YEAR) == year ? "MM-dd HH:mm"
				: DATE_TIME, Locale.CHINA).format(date);
	}

	public static String timestampToMonth(String timestamp) {
		return format(timestamp, "MM");
	}

	public static String timestampToDay(String timestamp) {
		return format(timestamp, "dd");
	}

	public static String timestampToHour(String timestamp) {
		return format(timestamp, "HH");
	}

	public static String timestampToMinute(String timestamp) {
		return format(timestamp, "mm");
	}

	/**
	 * yyyy-MM-dd HH:mm → 秒时间戳；格式不符时返回 ""
	 */
	public static String dateToTimestamp(String date) {
		try {
			// Seconds come from integer division of milliseconds, so the result undoes
			// timestampToDate to the minute. DateFormat.parse does not need to consume the whole
			// text, and its default leniency rolls an out-of-range month forward instead of
			// failing.
			return String.valueOf(new SimpleDateFormat(DATE_TIME, Locale.CHINA)
					.parse(date.trim()).getTime() / 1000L);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前秒时间戳
	 */
	public static String getNowTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	/**
	 * yyyy-MM-dd HH:mm 的后一天，同样格式
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		SimpleDateFormat df = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
		try {
			Calendar c = Calendar.getInstance();
			// Only ParseException is caught here, and the input is not trimmed.
			c.setTime(df.parse(specifiedDay));
			// Adding one DATE carries across month and year ends and keeps the time of day.
			c.add(Calendar.DATE, 1);
			return df.format(c.getTime());
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 以友好的方式显示秒时间戳：刚刚、几分钟前、几小时前、昨天、前天、几天前，再早显示日期
	 */
	public static String friendly_time(String timestamp) {
		Date time = toDate(timestamp);
		if (time == null) {
			return "";
		}
		// A timestamp in the future makes diff negative, which falls into the first branch.
		long diff = System.currentTimeMillis() - time.getTime();
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		// Hours are shown only within the same day of the year. For example, 23:00 yesterday seen
		// at 01:00 today is 2 hours old, but it falls through to the calendar-day count.
		if (diff < 24 * 60 * 60 * 1000L
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// 按日历天数算昨天、前天
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		// now is cut back to today's midnight, and whole days from the time to that midnight, plus
		// one, give the number of calendar days back. Seen at 10:00, 20:00 yesterday is 4 h before
		// midnight: 0 + 1 = 1, yesterday. 20:00 the day before is 28 h: 1 + 1 = 2. Beyond 10 days
		// only the date is shown.
		long days = (now.getTimeInMillis() - time.getTime()) / (24 * 60 * 60 * 1000L) + 1;
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	/**
	 * 毫秒 → mm:ss，满一小时为 HH:mm:ss
	 */
	public static String videoDate(int ms) {
		// Negative input counts as 0. 3725000 ms is 3725 s, giving h=1, m=2, s=5 and "01:02:05";
		// 65000 ms gives "01:05".
		int seconds = Math.max(ms, 0) / 1000;
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/**
	 * 音量百分比，限制在 0～100
	 */
	public static String getPercentValue(long percent) {
		// Clamps before converting: 150 gives "100" and -5 gives "0".
		return String.valueOf(Math.max(0, Math.min(100, percent)));
	}

	/**
	 * 亮度百分比，限制在 0～100
	 */
	public static String getPercentluminance(long percent) {
		return String.valueOf(Math.max(0, Math.min(100, percent)));
	}

	/**
	 * 以当前时间生成的文件名（不带扩展名）
	 */
	public static String createFileName() {
		// Gives 17 digits ending in milliseconds, so successive calls in different milliseconds
		// sort by time.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same connected test as NetWorkUtils, without looking at the network type.
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
}
