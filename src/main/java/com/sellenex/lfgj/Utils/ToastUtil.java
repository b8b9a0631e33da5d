/*
 * Shows a short toast using the application context, so callers do not need a Context of their
 * own.
 */
package com.sellenex.lfgj.Utils;

import android.widget.Toast;

import com.sellenex.lfgj.httptools.AppcationHome;

public class ToastUtil {
	public static void show(String text) {
		Toast.makeText(AppcationHome.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
