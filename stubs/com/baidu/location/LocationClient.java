// Stand-in for the Baidu Location SDK's LocationClient, the device's location source: it keeps its
// option and listeners, and while started, start() and requestLocation() each report one location to
// the listeners on the main thread. The location is the one set by setTestLocation (by default a
// fixed point in Beijing); it counts as a GPS fix when the option opens GPS, else as a network fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static double testLatitude = 39.915119;
	private static double testLongitude = 116.403963;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * Sets the location that every LocationClient reports from now on.
	 */
	public static void setTestLocation(double latitude, double longitude) {
		testLatitude = latitude;
		testLongitude = longitude;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reports once only; the SDK keeps reporting every scanSpan ms (1000 or more), which this stub
	 * ignores.
	 */
	public void start() {
		started = true;
		report();
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	public void stop() {
		started = false;
	}

	/**
	 * A report still waiting when the client is stopped is not delivered.
	 */
	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				int type = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				BDLocation location = new BDLocation(type, testLatitude, testLongitude);
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
