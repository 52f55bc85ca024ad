package com.dorbedor.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 股市交易时间的判断（北京时间）
 */
public class DateUtils {

	private static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	/**
	 * 现在是否在交易时段：周一至周五 9:30-11:30、13:00-15:00
	 */
	public static boolean checkTimePeriod() {
		Calendar c = Calendar.getInstance(MARKET_ZONE);
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			return false;
		}
		int hhmm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
		return (hhmm >= 930 && hhmm <= 1130) || (hhmm >= 1300 && hhmm <= 1500);
	}

	/**
	 * 分时数据的时间（末四位为 HHmm，如 "0930"、"09:30"）是否在 9:30 开盘至 15:00 收盘之间
	 */
	public static boolean checkTime930(String time) {
		if (time == null) {
			return false;
		}
		String digits = time.replaceAll("\\D", "");
		if (digits.length() < 3) {
			return false;
		}
		int hhmm = Integer.parseInt(digits.substring(Math.max(0, digits.length() - 4)));
		return hhmm >= 930 && hhmm <= 1500;
	}
}
