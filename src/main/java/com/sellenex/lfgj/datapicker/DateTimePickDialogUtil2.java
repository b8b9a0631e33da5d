/*
 * Reuses the parent dialog and overrides only accept.
 */
package com.sellenex.lfgj.datapicker;

import android.content.Context;

import com.sellenex.lfgj.Utils.ToastUtil;

/**
 * 结束时间的选择对话框：所选时间必须晚于开始时间startTime（同为yyyy-MM-dd HH:mm）
 */
public class DateTimePickDialogUtil2 extends DateTimePickDialogUtil {
	private String startTime;

	public DateTimePickDialogUtil2(Context context, String initDateTime, String startTime) {
		super(context, initDateTime);
		this.startTime = startTime;
	}

	@Override
	protected boolean accept(String time) {
		// String comparison works because both are zero-padded in one pattern: 09:30 against 10:05
		// on one day is below zero, rejected; equal times are rejected too.
		if (time.compareTo(startTime) <= 0) {
			ToastUtil.show("结束时间要晚于开始时间");
			return false;
		}
		return true;
	}
}
