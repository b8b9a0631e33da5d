/*
 * A Runnable that asks the helper's WifiManager to start a scan and logs whether the request was
 * accepted.
 */
package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.Logger;

class ScanStartTask implements Runnable {

	final WifiHelper helper;

	ScanStartTask(final WifiHelper aWifiHelper) {
		this.helper = aWifiHelper;
	}

	@Override
	public void run() {
		Logger.log("isScanSucc="
				+ helper.wifiManager.startScan());
	}

}
