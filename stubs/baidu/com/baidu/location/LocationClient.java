// Stand-in for Baidu location SDK's LocationClient: hands on to Android's LocationManager
// (GPS if enabled, else network) and passes each fix to the registered listeners as a BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
					? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
			BDLocation bd = new BDLocation(type, location.getLatitude(), location.getLongitude());
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(bd);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unregisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		String provider = null;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			return;
		}
		try {
			// Requests Android updates every second on the main looper. The SDK takes its interval
			// from LocationClientOption, and this stub has no setter for it.
			lm.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
			started = true;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(updates);
	}
}
