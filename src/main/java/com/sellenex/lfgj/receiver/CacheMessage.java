/*
 * Forwards every intent it receives to one static listener, if one is set; setting a new listener
 * replaces the old one, and null stops forwarding.
 */
package com.sellenex.lfgj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 报事缓存上传结果（action com.sellenex.application.cache，extra cache）交给工单界面
 */
public class CacheMessage extends BroadcastReceiver {
	public static final String ACTION = "com.sellenex.application.cache";
	/**
	 * Static, so it outlives any one receiver instance.
	 */
	private static OnCacheMessage onCacheMessage;

	public interface OnCacheMessage {
		void Receives(Context context, Intent intent);
	}

	public static void setOnCacheMessage(OnCacheMessage listener) {
		onCacheMessage = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (onCacheMessage != null) {
			onCacheMessage.Receives(context, intent);
		}
	}
}
