package com.solrirel.myyaya.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The platform's times are Beijing time (UTC+8). These convert them to and from this device's
 * time zone.
 */
public class DateUtil {
	private static final long BJ_OFFSET = 8 * 60 * 60 * 1000L;

	/**
	 * bjTime is a Beijing wall-clock time parsed as local time; returns the instant it stands for.
	 * E.g. "2020-01-01 08:00:00" parsed in UTC gives 00:00 UTC.
	 */
	public static long getCurrentTimeZoneUnixTimeFormBJTime(long bjTime) {
		return bjTime + TimeZone.getDefault().getOffset(bjTime) - BJ_OFFSET;
	}

	/**
	 * The reverse: returns the time that, formatted as local time, shows the Beijing wall clock of
	 * localTime.
	 */
	public static long getBJTimeFromLocalTime(long localTime) {
		return localTime - TimeZone.getDefault().getOffset(localTime) + BJ_OFFSET;
	}

	public static String formatUnixTime(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time));
	}

	public static String formatGMTUnixTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}
}
