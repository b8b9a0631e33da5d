// Stand-in for the Lingling door SDK's ScanTimerTask: each run of the timer asks the helper for a scan.
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
	private final WifiHelper helper;

	ScanTimerTask(WifiHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.requestScan();
	}
}
