/*
 * Stateless date helpers that format epoch milliseconds or the current time with SimpleDateFormat
 * patterns, and parse formatted text back to milliseconds. Each call creates its own formatter, so
 * no formatter is shared between threads. All of them use the default time zone and locale.
 * HavessToNoss chains the parse and format helpers to drop the seconds field.
 */
package com.solrirel.myyaya.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelp {
	public static long GetTimeMillis() {
		long timeMillis = System.currentTimeMillis();
		return timeMillis;
	}

	/**
	 * Returns the current time with no year and no seconds, for example 03-07 14:05.
	 */
	static public String geTimeNoS() {
		Date date = new Date();
		SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm");
		String time = dataFormat.format(date);
		return time;
	};
    
	
	static public String geTime() {
		Date date = new Date();
		SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String time = dataFormat.format(date);
		return time;
	};
	static public String geTime2() {
		Date date = new Date();
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dataFormat.format(date);
		return time;
	};

	static public String geTime(long time)
	{
		Date date = new Date(time);
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time2 = dataFormat.format(date);
		return time2;
	}
	/**
	 * The text must be decimal epoch milliseconds, or Long.parseLong throws NumberFormatException.
	 * For example, "0" gives 1970-01-01 00:00 in a UTC zone.
	 */
	static public String LongTOFormat(String time) {
		long lcc = Long.parseLong(time);
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time1 = dataFormat.format(date);
		return time1;
	};
	/**
	 * Unboxes the Long, so a null argument throws NullPointerException. The year, day, hour and
	 * minute variants below behave the same way.
	 */
	static public String LongTOFormat_Month(Long time) {
		long lcc = time.longValue();
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("MM");
		String time1 = dataFormat.format(date);
		return time1;
	};

	static public String LongTOFormat_Year(Long time) {
		long lcc = time.longValue();
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy");
		String time1 = dataFormat.format(date);
		return time1;
	};
	static public String LongTOFormat_Day(Long time) {
		long lcc = time.longValue();
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("dd");
		String time1 = dataFormat.format(date);
		return time1;
	};
	static public String LongTOFormat_Hour(Long time) {
		long lcc = time.longValue();
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("HH");
		String time1 = dataFormat.format(date);
		return time1;
	};
	static public String LongTOFormat_Minute(Long time) {
		long lcc = time.longValue();
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat("mm");
		String time1 = dataFormat.format(date);
		return time1;
	};

	/**
	 * Unparseable text is only logged, so the result is 0, the epoch, rather than an exception.
	 * SimpleDateFormat parsing is lenient by default, so out-of-range fields roll over instead of
	 * failing.
	 */
	static public long FormatToLong(String time, String Fromat) {
		long fDay = 0;
		SimpleDateFormat dataFormat = new SimpleDateFormat(Fromat);
		try {
			Date date1 = dataFormat.parse(time);
			fDay = date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fDay;
	};

	
	static public String LongTOFormatByCustom(String time,String Fromat) {
		long lcc = Long.parseLong(time);
		Date date = new Date(lcc);
		SimpleDateFormat dataFormat = new SimpleDateFormat(Fromat);
		String time1 = dataFormat.format(date);
		return time1;
	};

	/**
	 * The input has no year, so parsing places it in 1970. That does not matter here because the
	 * output pattern has no year either: 03-07 14:05:30 becomes 03-07 14:05. Unparseable input
	 * yields the epoch formatted the same way.
	 */
	static public String HavessToNoss(String time) {
		long fromtime=FormatToLong(time, "MM-dd HH:mm:ss");
		String time2=LongTOFormatByCustom(Long.toString(fromtime), "MM-dd HH:mm");
		return time2;
	};
}
