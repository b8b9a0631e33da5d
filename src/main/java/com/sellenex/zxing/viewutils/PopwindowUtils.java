/*
 * Inflates a layout through the application context into a focusable wrap-content popup and stores
 * it in a static field so callers can show it. It then returns the view, where any touch dismisses
 * the popup.
 */
package com.sellenex.zxing.viewutils;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sellenex.lfgj.httptools.AppcationHome;

public class PopwindowUtils {


	/**
	 * The field holds only the latest popup, because each call overwrites it.
	 */
	public static PopupWindow popwindow;


	// Inflates the layout into a focusable popup that closes on touch
	public static View popwindow(int id) {

		View popView = LayoutInflater.from(AppcationHome.getContext())
				.inflate(id, null);

		popwindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				// Returning false leaves the touch unconsumed, so it can still reach other
				// handlers.
				return false;
			}
		});

		return popView;
	}
}
