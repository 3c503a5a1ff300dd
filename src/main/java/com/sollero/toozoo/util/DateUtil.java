package com.sollero.toozoo.util;

import java.util.TimeZone;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * Both times are in seconds. Counts calendar days in the local time zone, so 23:59 and 00:01
	 * of the next day are 1 apart; a later second time gives a negative count.
	 */
	public static int daysBetween(int now, int time) {
		return localDay(now) - localDay(time);
	}

	private static int localDay(int seconds) {
		long ms = seconds * 1000L;
		return (int) Math.floor((ms + TimeZone.getDefault().getOffset(ms)) / 86400000.0);
	}
}
