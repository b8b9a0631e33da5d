// Stand-in for the Lingling door SDK's ScanResultReceiver: when Wi-Fi scan results arrive, the
// helper re-reads them.
package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class ScanResultReceiver extends BroadcastReceiver {
	private final WifiHelper helper;

	ScanResultReceiver(WifiHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
			helper.refreshScanResults();
		}
	}
}
