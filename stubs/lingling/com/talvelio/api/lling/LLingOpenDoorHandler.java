// Stand-in for the Lingling door SDK's LLingOpenDoorHandler. The Bluetooth and Wi-Fi door controllers
// are devices and are not rebuilt: the door of the first key given is taken to be in range and opens.
// A key names its door as "<device serial>:<secret>" (the replacement server issues keys so); with no
// such key the request fails as "device not found" (code 5) without a serial. The steps reach the
// listener on the main thread.
package com.talvelio.api.lling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LLingOpenDoorHandler {
	private static final int NOT_FOUND = 5;
	private static LLingOpenDoorHandler single;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized LLingOpenDoorHandler getSingle(Context context) {
		if (single == null) {
			single = new LLingOpenDoorHandler();
		}
		return single;
	}

	public void doOpenDoor(final LLingOpenDoorConfig config, final LLingOpenDoorStateListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRunning();
				for (String key : config.keys) {
					int colon = key == null ? -1 : key.indexOf(':');
					if (colon > 0) {
						String serial = key.substring(0, colon);
						listener.onFoundDevice(key, serial, config.mode);
						listener.onConnectting(key, serial, config.mode);
						listener.onOpenSuccess(key, serial, config.mode);
						return;
					}
				}
				listener.onOpenFaild(NOT_FOUND, config.mode, "", "", "未找到设备");
			}
		});
	}
}
