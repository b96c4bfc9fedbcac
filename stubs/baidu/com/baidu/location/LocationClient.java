package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: the location device. start() reports, once and on the main
 * looper, the fix given by the system properties location.lat, location.lng and location.city to
 * the registered listeners, unless stop() came first. With no location.lat or location.lng set
 * there is no fix and nothing is reported.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String lat = System.getProperty("location.lat");
		String lng = System.getProperty("location.lng");
		started = true;
		if (lat == null || lng == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("location.city"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
