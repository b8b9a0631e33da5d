// Stand-in for the Lingling door SDK's Logger: writes the SDK's messages to the Android log.
package com.talvelio.api.lling.utils;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("LLing", String.valueOf(message));
	}
}
