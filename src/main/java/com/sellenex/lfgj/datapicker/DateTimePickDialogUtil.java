/*
 * Inflates date_time_pick, presets its date and time pickers from initDateTime, and on 设置 formats
 * the picked values into the same pattern; builder returns the Builder unshown, and
 * DateTimePickDialogUtil2 overrides accept to veto a choice.
 */
package com.sellenex.lfgj.datapicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellenex.lfgj.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：从initDateTime（yyyy-MM-dd HH:mm）开始选，"设置"把所选时间按同样格式写进文本框
 */
public class DateTimePickDialogUtil {
	/**
	 * Parsing and formatting share this pattern, so a time the dialog writes can be read back as a
	 * later initDateTime.
	 */
	protected final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	protected Context context;
	private String initDateTime;

	public DateTimePickDialogUtil(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(TextView inputDate) {
		// Each call builds and shows a new dialog.
		builder(inputDate).show();
	}

	/**
	 * 带日期、时间两个选择器和"设置""取消"按钮的对话框
	 */
	protected AlertDialog.Builder builder(final TextView inputDate) {
		View view = LayoutInflater.from(context).inflate(R.layout.date_time_pick, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException | NullPointerException e) {
			// 没有初始时间或格式不对时从现在开始选
		}
		// Calendar and DatePicker both count months from 0, so the value passes straight through.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(context).setTitle("选择时间").setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Seconds stay from the current moment, but the pattern drops them; hour 9
						// and minute 5 format as 09:05.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						String time = format.format(picked.getTime());
						// A rejected time leaves the text unchanged; the positive button still
						// closes the dialog.
						if (accept(time)) {
							inputDate.setText(time);
						}
					}
				}).setNegativeButton("取消", null);
	}

	/**
	 * 所选时间能否采用；这里任何时间都可以
	 */
	protected boolean accept(String time) {
		return true;
	}
}
