/*
 * Static helpers for empty checks, phone and email format checks, dp/px conversion, screen size,
 * and relative or absolute time text. format turns a past timestamp into a relative phrase. It
 * compares the age with fixed thresholds and divides it down through the private toSeconds to
 * toYears chain. diffBetweenTwoTime2 splits an interval into days, hours, minutes and seconds and
 * reports only the largest nonzero unit. hasPhoneNum reads a saved setting through CarSet and
 * shows a toast when it is missing.
 */
package com.solrirel.myyaya.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	/**
	 * Returns false and shows the set-phone-number toast when the telofo setting is absent or
	 * empty, so the caller only needs to check the result.
	 */
	public static boolean hasPhoneNum(Context context){
		boolean hasPhoneNum = true;
		String str = CarSet.get(context, "telofo", "");
		if(TextUtils.isEmpty(str)){
			hasPhoneNum = false;
			ToastUtil.showSetPnTips(context);
		}
		return hasPhoneNum;
	}
	
	/**
	 * Also treats the literal text null as empty, which covers values built by concatenating a
	 * null reference.
	 */
	public static boolean isEmpty( String str ){
		return null == str || "".equals(str) || "null".equals(str);
	}
	public static boolean isMobileNO(String mobileNums) {
		// Matches exactly eleven digits starting 13 plus any digit, 15 plus any digit except 4, or
		// 18 plus 0 or 5 to 9. For example, 13812345678 matches and 14712345678 does not.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		return Pattern.compile(telRegex).matcher(mobileNums).matches();

	}

	public static boolean isEmail( String emailStr ){
		String regex_suc = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile( regex_suc );
		Matcher m = p.matcher( emailStr );
		if( m.matches() ){
			return true;
		}
		return false;
	}

	public static boolean listIsNullOrEmpty(Collection<?> clt) {
		if (clt == null || clt.isEmpty()) {
			return true;
		}
		return false;
	}

	public static boolean mapIsNullOrEmpty(Map<?, ?> map) {
		if (map == null || map.isEmpty() || map.size() == 0) {
			return true;
		}
		return false;
	}

	public static String getFileType(String path) {

		File file = new File(path);
		String fileName = file.getName();
		// Takes the text after the last dot in the file name. With no dot, lastIndexOf gives -1
		// and the whole name comes back: README gives README, while a.tar.gz gives gz.
		String type = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		return type;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
		// 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, which truncates to 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static final int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static final int getWindowsHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	
	public static boolean objectIsNull(Object object){
		return object == null;
	}

	/**
	 * The age picks the unit: under a minute gives seconds, under 45 minutes gives minutes, under
	 * a day gives hours, and under two days gives 昨天. Under 30 days gives days, under 336 days
	 * gives 30-day months, and anything older gives 360-day years. A zero count is shown as 1, so
	 * a 50-minute age gives 0 hours and prints 1小时前. A future timestamp makes diff negative and
	 * prints 1秒前.
	 */
	public static String format(long msec) {
		long current = System.currentTimeMillis();

		long diff = current - msec;

		long r = 0;
		if (diff < ONE_MINUTE) {
			r = (toSeconds(diff));
			return (r > 0 ? r : 1) + ONE_SECOND_AGO;
		}
		if (diff < 45 * ONE_MINUTE) {
			r = (toMinutes(diff));
			return (r > 0 ? r : 1) + ONE_MINUTE_AGO;
		}
		if (diff < ONE_DAY) {
			r = (toHours(diff));
			return (r > 0 ? r : 1) + ONE_HOUR_AGO;
		}
		if (diff < 2 * ONE_DAY) {
			return "昨天";
		}
		if (diff < 30 * ONE_DAY) {
			r = (toDays(diff));
			return (r > 0 ? r : 1) + ONE_DAY_AGO;
		}
		if (diff < 12 * 28 * ONE_DAY) {
			r = (toMonths(diff));
			return (r > 0 ? r : 1) + ONE_MONTH_AGO;
		}
		r = (toYears(diff));
		return (r > 0 ? r : 1) + ONE_YEAR_AGO;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}
	
	public static String formatDate(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
		return format.format(new Date(time));
	}
	
	//一天毫秒数。
	private static final long	ONE_DAY = 86400000L;
	//一小时毫秒数.
	private static final long	ONE_HOUR = 3600000L;
	//一分钟毫秒数.
	private static final long	ONE_MINUTE = 60000L;
	//一周毫秒数.
	private static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * 两个时间的时间差;
	 */
	public static String diffBetweenTwoTime2(long a, long b){
		// The absolute difference is used, so argument order does not matter. For example,
		// 90061000 ms gives d=1, h=1, m=1, s=1, and only 1天 is returned because the first positive
		// unit wins.
		long dt = a > b ? a - b : b - a;
		//得到差几天
		long d = (dt / (ONE_DAY));
		//得到差几小时
		long h = (dt / (ONE_HOUR) - d * 24);
		//得到差几分钟
		long m = (dt / ONE_MINUTE - d * 24 * 60 - h * 60);
		//得到差几秒
		long s = (dt / (1000) - d * 24 * 60 * 60 - h * 60 * 60 - m * 60);
		String returnTime = "";
		if (d > 0) {
			returnTime = d + "天";
		}else if(h > 0){
			returnTime = h + "小时";
		}else if(m > 0){
			returnTime = m + "分钟";
		}else if(s >= 0){
			returnTime = s + "秒";
		}
		return returnTime;
	}

}
