/*
 * Lets the user pick a date and a 24-hour time and returns them formatted; the back button
 * finishes without setting a result.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.sellenex.lfgj.R;

/**
 * 选择预约时间，确定后以结果码 5 返回 "time"（yyyy-MM-dd HH:mm）
 */
public class TimeSelectActivity extends BaseActivity {
	private DatePicker dpDate;
	private TimePicker tpTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_select);
		dpDate = (DatePicker) findViewById(R.id.dp_time_select);
		tpTime = (TimePicker) findViewById(R.id.tp_time_select);
		tpTime.setIs24HourView(true);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.time_select_header);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "选择时间");
		setRightTextView(header, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months start at 0, hence the +1; e.g. month index 2 becomes 03, and
				// hour 9 with minute 7 becomes 09:07.
				String time = String.format("%d-%02d-%02d %02d:%02d", dpDate.getYear(), dpDate.getMonth() + 1,
						dpDate.getDayOfMonth(), tpTime.getCurrentHour(), tpTime.getCurrentMinute());
				// The result code is 5, not RESULT_OK, so callers must check for 5.
				setResult(5, new Intent().putExtra("time", time));
				finish();
			}
		}, true);
	}
}
