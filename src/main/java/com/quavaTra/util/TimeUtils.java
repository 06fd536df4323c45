/*
 * Formats remaining times as countdown text. dayTime splits milliseconds into days, hours, minutes
 * and seconds with division and remainder, and two() pads values under 10 to two digits. Every
 * formatter treats a negative time as 0.
 */
package com.quavaTra.util;

/**
 * 倒计时文字。除getTimeForDay外，参数都是剩余的毫秒数
 */
public class TimeUtils {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String two(long n) {
		// Only values below 10 are padded, so 100 or more prints in full.
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * 两个时间点（毫秒）之间相隔的整天数
	 */
	public static long getDayInterval(long startTime, long endTime) {
		// Integer division truncates, so 47 hours gives 1; an end before the start gives zero or a
		// negative count.
		return (endTime - startTime) / DAY;
	}

	/**
	 * 订单、购物车的倒计时，如 "01:29:59"，超过一天为 "2天01:29:59"
	 */
	public static String getDataTime(long time) {
		return dayTime(time, ":", ":", "");
	}

	/**
	 * 特卖的倒计时，如 "05时30分12秒"，超过一天为 "2天05时30分12秒"
	 */
	public static String getDataTime2(long time) {
		return dayTime(time, "时", "分", "秒");
	}

	/** Hours, minutes and seconds of the day, each followed by its unit, after the whole days ("2天"). */
	private static String dayTime(long time, String hourUnit, String minuteUnit, String secondUnit) {
		if (time < 0) {
			// A time that has passed shows as "00:00:00" rather than negative numbers.
			time = 0;
		}
		// Example: 178199000 ms is 2 days, 1 h, 29 min and 59 s, which gives "2天01:29:59" from
		// getDataTime.
		long day = time / DAY;
		long hour = time % DAY / HOUR;
		long minute = time % HOUR / MINUTE;
		long second = time % MINUTE / SECOND;
		String str = two(hour) + hourUnit + two(minute) + minuteUnit + two(second) + secondUnit;
		if (day > 0) {
			str = day + "天" + str;
		}
		return str;
	}

	/**
	 * 时、分、秒三个两位数字，小时不按天折算
	 */
	public static String[] getTimeArray(long time) {
		if (time < 0) {
			time = 0;
		}
		// Hours are not folded into days, so 26 hours gives "26", and 100 or more hours gives
		// three digits.
		long hour = time / HOUR;
		long minute = time % HOUR / MINUTE;
		long second = time % MINUTE / SECOND;
		return new String[] { two(hour), two(minute), two(second) };
	}

	/**
	 * 分:秒，如 "19:59"
	 */
	public static String getSecondTime(long time) {
		if (time < 0) {
			time = 0;
		}
		long minute = time / MINUTE;
		long second = time % MINUTE / SECOND;
		return two(minute) + ":" + two(second);
	}

	/**
	 * 分:秒.十分之一秒，如 "19:59.9"
	 */
	public static String getMescTime(long time) {
		if (time < 0) {
			time = 0;
		}
		long minute = time / MINUTE;
		long second = time % MINUTE / SECOND;
		// Tenths come from the milliseconds left over within the second; for 1199900 ms this is
		// 900 / 100 = 9, giving "19:59.9".
		long tenth = time % SECOND / 100;
		return two(minute) + ":" + two(second) + "." + tenth;
	}

	/**
	 * 剩余秒数换成粗略的时长：不足一小时按分钟，不足一天按小时，否则按天，都向上取整
	 */
	public static String getTimeForDay(long second) {
		// Each branch rounds up by adding the unit minus 1 before dividing: 3601 s is just over
		// one hour and gives "2小时", 59 s gives "1分钟" and 0 s gives "0分钟".
		long time = second * SECOND;
		if (time >= DAY) {
			return ((time + DAY - 1) / DAY) + "天";
		} else if (time >= HOUR) {
			return ((time + HOUR - 1) / HOUR) + "小时";
		} else {
			return ((time + MINUTE - 1) / MINUTE) + "分钟";
		}
	}
}
