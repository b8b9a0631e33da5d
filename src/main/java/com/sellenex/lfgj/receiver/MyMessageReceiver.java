/*
 * Passes the location extra of its broadcasts, as an int page index, to one static listener;
 * broadcasts without that extra are ignored.
 */
package com.sellenex.lfgj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 工单页切换：首页、我的发出的广播（extra location 为工单页序号）交给工单界面
 */
public class MyMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.sellenex.application.AppcationHome";
	/**
	 * Static and single: each setOnMessage call replaces the previous listener.
	 */
	private static OnMessage onMessage;

	public interface OnMessage {
		void Receiver(int location);
	}

	public static void setOnMessage(OnMessage listener) {
		onMessage = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 同一 action 也用来报告报事上传失败（extra cache），那种广播不带 location
		if (onMessage != null && intent.hasExtra("location")) {
			onMessage.Receiver(intent.getIntExtra("location", 0));
		}
	}
}
