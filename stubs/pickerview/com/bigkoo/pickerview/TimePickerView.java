// Stand-in for bigkoo's TimePickerView (com.bigkoo:pickerview, not on Maven Central): a bottom dialog
// of number wheels (year, month, day, hour, minute for Type.ALL) that hands the picked Date to the
// OnTimeSelectListener when 确定 is tapped. setCyclic makes the wheels wrap around.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

	private final Dialog dialog;
	private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
	private OnTimeSelectListener listener;

	/**
	 * The type is ignored, so all five wheels always show; in the library, other Type values show
	 * fewer wheels.
	 */
	public TimePickerView(Context context, Type type) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < FIELDS.length; i++) {
			wheels[i] = new NumberPicker(context);
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		wheels[0].setMinValue(1970);
		wheels[0].setMaxValue(2100);
		wheels[1].setMinValue(1);
		wheels[1].setMaxValue(12);
		wheels[2].setMinValue(1);
		wheels[2].setMaxValue(31);
		wheels[3].setMaxValue(23);
		wheels[4].setMaxValue(59);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onTimeSelect(picked());
				}
			}
		});
		root.addView(ok);
		root.addView(row);
		dialog.setContentView(root);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		setTime(new Date());
	}

	private Date picked() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1, wheels[3].getValue(), wheels[4].getValue());
		// The day wheel always runs to 31, whereas the library fits it to the month; here an
		// overlong day is clamped, e.g. 31 with February 2023 gives the 28th.
		c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c.getTime();
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date == null ? new Date() : date);
		for (int i = 0; i < FIELDS.length; i++) {
			wheels[i].setValue(c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
		}
	}

	public void setCyclic(boolean cyclic) {
		for (NumberPicker wheel : wheels) {
			wheel.setWrapSelectorWheel(cyclic);
		}
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}
}
