/*
 * Stand-in for the old AMap location SDK's LocationManagerProxy (not served: no served location
 * jar has the 1.x API the app calls, and the real one locates through AMap's servers). It reports,
 * on the main thread, the position given by the system property "amap.location" ("lat,lng"; by
 * default the first place of the table, 人民广场 in Shanghai), read again every minTime ms and
 * reported again when it has moved by minDistance metres or more, until removeUpdates or destroy.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	/** The setting that gives the device's position, "lat,lng". */
	private static final String POSITION_PROPERTY = "amap.location";
	private static final String DEFAULT_POSITION = "31.230416,121.473701";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request> requests = new ArrayList<Request>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Request request = new Request(provider, minTime, minDistance, listener);
		requests.add(request);
		handler.post(request);
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Request r : new ArrayList<Request>(requests))
			if (r.listener == listener) {
				requests.remove(r);
				handler.removeCallbacks(r);
			}
	}

	public void destroy() {
		for (Request r : requests)
			handler.removeCallbacks(r);
		requests.clear();
	}

	private class Request implements Runnable {
		final String provider;
		final long minTime;
		final float minDistance;
		final AMapLocationListener listener;
		AMapLocation last;

		Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.listener = listener;
		}

		@Override
		public void run() {
			// The position never comes from the network or GPS as in AMap's SDK. A property value
			// without a comma, or with a part that is not a number, throws here on the main
			// thread.
			String[] position = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
			AMapLocation location = new AMapLocation(provider, Double.parseDouble(position[0].trim()),
					Double.parseDouble(position[1].trim()));
			if (last == null || last.distanceTo(location) >= minDistance) {
				last = location;
				listener.onLocationChanged(location);
			}
			if (minTime > 0 && requests.contains(this))
				handler.postDelayed(this, minTime);
		}
	}
}
