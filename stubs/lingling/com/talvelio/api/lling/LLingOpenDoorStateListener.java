// Stand-in for the Lingling door SDK's LLingOpenDoorStateListener: the steps of an open request, each
// a no-op that the app's subclass overrides.
package com.talvelio.api.lling;

public class LLingOpenDoorStateListener {
	public void onRunning() {
	}

	public void onFoundDevice(String key, String serial, int mode) {
	}

	public void onConnectting(String key, String serial, int mode) {
	}

	public void onOpenSuccess(String key, String serial, int mode) {
	}

	public void onOpenFaild(int code, int mode, String key, String serial, String message) {
	}
}
