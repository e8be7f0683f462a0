// Stand-in for the Baidu location SDK's LocationClient (the SDK needs a GPS device and native
// code): once started it reports one fix, on the main thread, to its listeners. The fix is a
// setting of the stand-in (setFix), by default a point in the middle of Xi'an, near the backend
// stand-in's outlets.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static double fixLatitude = 34.2655;
	private static double fixLongitude = 108.9530;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/** The position every client reports from now on (bd09ll). */
	public static void setFix(double latitude, double longitude) {
		fixLatitude = latitude;
		fixLongitude = longitude;
	}

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * One fix is reported per start and the option is ignored, whereas the SDK keeps reporting
	 * when scanSpan is 1000 or more.
	 */
	public void start() {
		started = true;
		final BDLocation fix = new BDLocation(fixLatitude, fixLongitude);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
