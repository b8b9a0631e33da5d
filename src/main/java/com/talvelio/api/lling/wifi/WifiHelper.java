/*
 * Wraps the Android WifiManager in a lazily created singleton for scanning, finding and joining
 * Wi-Fi networks. It keeps two caches: a map of the latest scan results keyed by cleaned SSID, and
 * the list of saved configurations that findCachedConfig and getNetworkId search. Each cache is
 * updated only by its refresh method. startScanning registers a scan-results receiver and
 * schedules a ScanTimerTask every 6000 ms, and stopScanning undoes both. Connecting maps an SSID
 * to a saved network id, tries a hidden connect method by reflection, and otherwise disables the
 * other saved networks and enables the target.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.talvelio.api.lling.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class WifiHelper {

	/**
	 * Package-private so ScanStartTask in the same package can call startScan on it.
	 */
	WifiManager wifiManager;
	private WifiManager.WifiLock wifiLock;

	/**
	 * Bound to the main looper, so tasks posted by requestScan run on the main thread.
	 */
	private Handler mainHandler = null;

	/**
	 * Static, so stopScanning can cancel whatever timer an earlier startScanning created.
	 */
	private static Timer scanTimer = null;// 扫描定时器
	private static ScanTimerTask scanTask = null;// 扫描任务
	private ScanResultReceiver scanReceiver = null;
	private Context context = null;

	/**
	 * Keys are SSIDs with ', * and " removed, so a later result with the same cleaned name
	 * overwrites an earlier one.
	 */
	private HashMap<String, ScanResult> scanResults = null;// 扫描得到的可用WIFI
	private List<WifiConfiguration> savedConfigs = null;// 保存对象

	private static WifiHelper instance;

	/**
	 * Double-checked creation. A null context never creates the instance, so the result can be
	 * null. Once the instance exists, any later context is ignored.
	 */
	public static WifiHelper getInstance(Context context) {
		if (instance == null && null != context) {
			synchronized (WifiHelper.class) {
				if (instance == null && null != context) {
					instance = new WifiHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The map must exist before refreshScanResults runs, because that method clears it first. The
	 * receiver is registered later on the context passed in, not on the application context.
	 */
	private WifiHelper(Context context) {
		this.context = context;
		Context appContext = context.getApplicationContext();
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock("LLING_WIFI");
		Looper mainLooper = context.getMainLooper();
		mainHandler = new Handler(mainLooper);
		scanReceiver = new ScanResultReceiver(this);
		this.scanResults = new HashMap<String, ScanResult>();
		refreshScanResults();
		refreshSavedConfigs();
	}

	/**
	 * Returns the method it invoked, or null if none was found, the invoke threw, or the SDK is
	 * below ICE_CREAM_SANDWICH or exactly JELLY_BEAN, which neither branch matches.
	 */
	@SuppressWarnings("unchecked")
	private Method connectByReflection(final int netId) {

		// try connect road 1
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Logger.log("connectWifiByReflectMethod road 1");
			Method connectMethod = null;
			// Takes the first declared method named "connect" (any case) whose first parameter is
			// int, and passes null as its second argument.
			final Method[] methods = wifiManager.getClass().getDeclaredMethods();
			for (Method method : methods) {
				if ("connect".equalsIgnoreCase(method.getName())) {
					final Class<?>[] paramClses = method.getParameterTypes();
					final boolean isValid = (null != paramClses) && (paramClses.length > 0)
							&& "int".equalsIgnoreCase(paramClses[0].getName());
					if (isValid) {
						connectMethod = method;
						break;
					}
				}
			}// end for

			if (connectMethod != null) {
				try {
					connectMethod.invoke(wifiManager, netId, null);
					return connectMethod;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
			return connectMethod;
		}

		// try connect road 3
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Logger.log("connectWifiByReflectMethod road 3");
			Method connectMethod = null;
			final Method[] methods = wifiManager.getClass().getDeclaredMethods();
			for (Method method : methods) {
				if ("connectNetwork".equalsIgnoreCase(method.getName())) {
					final Class<?>[] paramClses = method.getParameterTypes();
					final boolean isValid = (null != paramClses) && (paramClses.length > 0)
							&& "int".equalsIgnoreCase(paramClses[0].getName());
					if (isValid) {
						connectMethod = method;
						break;
					}
				}
			}// end for

			if (connectMethod != null) {
				try {
					connectMethod.invoke(wifiManager, netId);
					return connectMethod;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
			return connectMethod;
		}

		return null;
	}

	/**
	 * Clears all five allowed sets so callers start from an empty security setup.
	 */
	private WifiConfiguration createBaseConfig(final String ssid) {
		final WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// The SSID is stored wrapped in double quotes, as the platform expects for text names.
		config.SSID = "\"" + ssid + "\"";
		return config;
	}

	final void refreshSavedConfigs() {
		this.savedConfigs = this.wifiManager.getConfiguredNetworks();
	}

	/**
	 * Clearing first drops networks that no longer appear, and null or empty results leave the map
	 * empty.
	 */
	final void refreshScanResults() {
		this.scanResults.clear();
		final List<ScanResult> results = getScanResults();
		if ((null == results) || (results.size() == 0)) {
			return;
		}
		for (final ScanResult scanResult : results) {
			// For example, a scanned SSID of Home*'s is stored under the key Homes.
			final String SSID = scanResult.SSID.replace("'", "").replace("*", "").replace("\"", "");
			scanResults.put(SSID, scanResult);
		}
	}

	private void registerScanReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		this.context.registerReceiver(scanReceiver, intentFilter);
	}

	private void unregisterScanReceiver() {
		this.context.unregisterReceiver(scanReceiver);
	}

	/**
	 * Disables every saved network that is not already DISABLED, including the target.
	 * enableConfiguredNetwork then re-enables the target.
	 */
	private void disableOtherNetworks() {
		// 失效已保存的其他wifi
		final List<WifiConfiguration> savedConfigs = getConfiguredNetworks();
		for (final WifiConfiguration config : savedConfigs) {
			if (config.status != WifiConfiguration.Status.DISABLED)
				wifiManager.disableNetwork(config.networkId);
		}
	}

	public int addWifiConfig(WifiConfiguration wifiConfig) {
		int addId;
		addId = wifiManager.addNetwork(wifiConfig);
		Logger.log("addWifiConfig.addId=" + addId);
		return addId;
	}

	/**
	 * A null or empty password gives an open network with KeyMgmt.NONE. Any other password gives
	 * WPA_PSK, and both cases allow TKIP and CCMP ciphers.
	 */
	public WifiConfiguration createWifiConfig(final String SSID, final String pwd) {
		final WifiConfiguration config = createBaseConfig(SSID);

		if (null == pwd || TextUtils.isEmpty(pwd)) {
			Logger.log("null == pwd || TextUtils.isEmpty(pwd)");
			config.hiddenSSID = false;
			config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(GroupCipher.TKIP);
			config.allowedKeyManagement.set(KeyMgmt.NONE);
			config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
			config.allowedGroupCiphers.set(GroupCipher.CCMP);
			config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		} else {
			Logger.log("! (null == pwd || TextUtils.isEmpty(pwd))");
			// Exactly 64 hex digits are stored unquoted as a raw key. Any other password is quoted
			// as a passphrase, so abc123 becomes "abc123".
			if (pwd.matches("[0-9A-Fa-f]{64}")) {
				config.preSharedKey = pwd;
			} else {
				config.preSharedKey = '"' + pwd + '"';
			}

			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(GroupCipher.TKIP);
			config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
			config.allowedGroupCiphers.set(GroupCipher.CCMP);
			config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/**
	 * Stopping first avoids registering the receiver twice and leaving an older timer running. The
	 * task runs at once and then every 6000 ms.
	 */
	public void startScanning() {
		stopScanning();
		registerScanReceiver();
		scanTimer = new Timer("TIMER_WIFI_SCAN");
		scanTask = new ScanTimerTask(WifiHelper.this);
		scanTimer.schedule(scanTask, 0, 6000);
	}

	public boolean connectToNetwork(final int netId) {

		Logger.log("connectToWifiForSSID.networkId=" + netId);
		// Negative ids mean "not found", so only ids of 0 or above are tried.
		if (netId >= 0) {
			// A null result means reflection found no method or the invoke failed. Only then is
			// the enableNetwork path used, and a successful reflective call returns true.
			if (null == connectByReflection(netId)) {
				return enableConfiguredNetwork(netId);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * compareSignalLevel is positive when the first RSSI is stronger, so -50 against -70 gives
	 * true.
	 */
	public boolean isSignalStronger(int rssi1, int rssi2) {
		return WifiManager.compareSignalLevel(rssi1, rssi2) > 0;
	}

	/**
	 * Looks only in the cached saved configs, so a network added since the last
	 * refreshSavedConfigs is not found and this returns false.
	 */
	public boolean connectToSsid(final String ssid) {

		int networkId = getNetworkId(ssid);
		Logger.log("connectToWifiForSSID.networkId=" + networkId);
		if (networkId >= 0) {
			return connectToNetwork(networkId);
		}
		return false;
	}

	public int getNetworkId(String ssid) {
		WifiConfiguration configNetwork = this.findCachedConfig(ssid);
		if (configNetwork != null) {
			return configNetwork.networkId;
		}
		// -1 is the not-found value that connectToSsid and connectToNetwork reject.
		return -1;
	}

	/**
	 * Unregistering a receiver that was never registered throws. That is caught and only logged,
	 * so startScanning can call this on first use.
	 */
	public void stopScanning() {
		try {
			unregisterScanReceiver();
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		if (scanTimer != null) {
			scanTimer.purge();
			scanTimer.cancel();
			scanTimer = null;
		}
		if (scanTask != null) {
			scanTask.cancel();
			scanTask = null;
		}
	}

	/**
	 * Returns WifiManager.enableNetwork's result, with disableOthers set to true.
	 */
	public boolean enableConfiguredNetwork(final int networkId) {
		Logger.log("connetionConfiguration networkId=" + networkId);
		disableOtherNetworks();
		final boolean isSuccess = wifiManager.enableNetwork(networkId, true);
		Logger.log("isSuccess=" + isSuccess);
		return isSuccess;
	}

	/**
	 * Matches exactly and case-sensitively after removing double quotes from the cached SSID. The
	 * timing is logged only when nothing matches.
	 */
	public WifiConfiguration findCachedConfig(final String SSID) {
		if (TextUtils.isEmpty(SSID)) {
			return null;
		}

		if (this.savedConfigs != null) {
			final long now = System.currentTimeMillis();
			for (final WifiConfiguration config : this.savedConfigs) {
				if (config.SSID.replace("\"", "").equals(SSID)) {
					return config;
				}
			}
			Logger.log("getConfigNetwork耗时：" + (System.currentTimeMillis() - now));
		}
		return null;
	}

	public boolean enableWifi() {
		if (!wifiManager.isWifiEnabled()) {
			return wifiManager.setWifiEnabled(true);
		}
		return true;
	}

	public List<WifiConfiguration> getConfiguredNetworks() {
		return wifiManager.getConfiguredNetworks();
	}

	/**
	 * Removes the first live saved config whose unquoted SSID matches, then refreshes the cache.
	 * The result is true whenever a match was found, whatever removeNetwork itself returned.
	 */
	public boolean removeNetwork(String ssid) {
		boolean isSuccess = false;
		Logger.log("removeNetwork target SSID:" + ssid);
		if (ssid == null || TextUtils.isEmpty(ssid)) {
			return isSuccess;
		}
		List<WifiConfiguration> configNets = getConfiguredNetworks();
		WifiConfiguration configNet = null;
		for (Iterator<WifiConfiguration> iterator = configNets.iterator(); iterator.hasNext();) {
			configNet = (WifiConfiguration) iterator.next();

			if (ssid.equals(configNet.SSID.replace("\"", ""))) {
				Logger.log("removeNetwork position SSID:" + configNet.SSID + ",status:" + configNet.status + ",networkId:"
						+ configNet.networkId);
				wifiManager.removeNetwork(configNet.networkId);
				wifiManager.updateNetwork(configNet);
				refreshSavedConfigs();
				isSuccess = true;
				break;
			}
			continue;
		}
		return isSuccess;
	}

	/**
	 * Unlike findCachedConfig, this queries the live list and also strips single quotes.
	 */
	public WifiConfiguration findNetworkConfig(String ssid) {
		WifiConfiguration configNet = null;
		if (ssid != null && !TextUtils.isEmpty(ssid)) {
			List<WifiConfiguration> configNets = getConfiguredNetworks();
			for (Iterator<WifiConfiguration> iterator = configNets.iterator(); iterator.hasNext();) {
				configNet = (WifiConfiguration) iterator.next();
				String configSSID = configNet.SSID.replace("\"", "").replace("\'", "");
				if (ssid.equals(configSSID)) {
					return configNet;
				}
				continue;
			}
		}
		return null;
	}

	public List<ScanResult> getScanResults() {
		return wifiManager.getScanResults();
	}

	/**
	 * Returns a new map so callers can change it without touching the cache. The ScanResult
	 * objects themselves are shared.
	 */
	public HashMap<String, ScanResult> getScanResultMap() {
		HashMap<String, ScanResult> return_map = new HashMap<String, ScanResult>();
		return_map.putAll(this.scanResults);
		return return_map;
	}

	/**
	 * The scan is started on the main thread, and its result is only logged.
	 */
	public void requestScan() {
		this.mainHandler.post(new ScanStartTask(this));
	}

	/**
	 * Returns null for no connection info or an empty SSID, and otherwise returns the SSID without
	 * its double quotes.
	 */
	public String getConnectedSsid() {
		final WifiInfo wifiInfo = this.getConnectionInfo();
		return (null == wifiInfo || TextUtils.isEmpty(wifiInfo.getSSID())) ? null : wifiInfo.getSSID().replace("\"",
				"");
	}

	public WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	/**
	 * Formats the DHCP gateway address, held as an int, in dotted decimal form.
	 */
	public String getGatewayIp() {
		return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

}
