/*
 * Opens the inherited date-time picker, seeded with the text view's current content, and adds a
 * neutral button that writes 尽快 into the same text view.
 */
package com.sellenex.lfgj.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.sellenex.lfgj.datapicker.DateTimePickDialogUtil;

/**
 * 上门时间对话框：选日期时间（yyyy-MM-dd HH:mm），或选"尽快"，写进文本框
 */
public class TimeDialog extends DateTimePickDialogUtil {
	private TextView textView;

	public TimeDialog(Context context, TextView textView) {
		super(context, textView.getText().toString());
		this.textView = textView;
	}

	public void show() {
		builder(textView).setNeutralButton("尽快", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Replaces any chosen time, so afterwards the field holds this word instead of a
				// date.
				textView.setText("尽快");
			}
		}).show();
	}
}
