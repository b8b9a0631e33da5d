/*
 * Formats today's date followed by the Chinese weekday name.
 */
package com.sellenex.lfgj.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtils {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	// 今天的日期和星期，以"/"分隔，如 2024年03月14日/星期四
	public static String StringData() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 turns it into an index into WEEK
		// starting at 0.
		return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()) + "/"
				+ WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
