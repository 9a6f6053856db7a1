/*
 * Date formatting helpers with shared pattern strings, plus a countdown in days to the next June
 * 7, computed from the current time.
 */
package com.pelnenex.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static String datePattern = "yyyy-MM-dd";

	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	public static String dateTimeMsPattern = "yyyy-MM-dd HH:mm:ss.S";
	public static String chineseDatePattern = "yyyy年MM月dd";

	public static String chineseDateTimePattern = "yyyy年MM月dd日 HH时mm分ss秒";
	public static String chineseDateTimeMsPattern = "yyyy年MM月dd日 HH时mm分ss秒SSS毫秒";
	public static String slashDatePattern = "yyyy/MM/dd";

	public static String getDatePattern() {
		return datePattern;
	}

	public static String formatDate(Date aDate) {
		return formatDate(aDate, getDatePattern());
	}

	
	/**
	 * 使用参数Format格式化Date成字符串
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            日期格式
	 * @return 格式化后字符串
	 */
	public static String formatDate(Date date, String pattern) {
		// Builds a new SimpleDateFormat on each call, in the default locale and time zone; a null
		// date gives an empty string.
		return date != null ? new SimpleDateFormat(pattern).format(date) : "";
	}
	
	public static String formatMonthDay(long timeMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		// Calendar.MONTH is zero-based, hence the + 1; March 5 gives "3/5", with no zero padding.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return month + "/" + day;
	}
	
	public static long daysUntilJune7() {
		Calendar c = Calendar.getInstance();
		Date now = c.getTime();
		c.set(Calendar.MONTH, Calendar.JUNE);
		c.set(Calendar.DAY_OF_MONTH, 7);
		if (c.getTime().before(now)) {
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
		}
		// The target keeps the current time of day, so on June 7 itself the result is 0, while on
		// June 8 the target rolls to next year; integer division drops partial days.
		return (c.getTime().getTime() - now.getTime()) / 1000/ 60/ 60/ 24;
	}
}
