/*
 * Stand-in for the AMap search SDK's GeocodeSearch (not usable here: the served jar answers from
 * AMap's servers, with other result codes than the app expects): geocoding and reverse geocoding
 * against the table of places (core.Place). Reverse geocoding answers the nearest place; geocoding
 * answers the places within the city that the name or address names most closely. Results go to
 * the listener on the main thread, with code 0 for success and 24 (invalid parameter) for an
 * empty query.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	/** AMap's own (GCJ-02) coordinates. */
	public static final String AMAP = "autonavi";

	private static final int CODE_INVALID_PARAMETER = 24;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = query == null || query.point == null ? null
				: new RegeocodeResult(new RegeocodeAddress(Place.nearest(
						query.point.getLatitude(), query.point.getLongitude())));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(result, result == null ? CODE_INVALID_PARAMETER : 0);
			}
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String name = query == null || query.locationName == null ? "" : query.locationName.trim();
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		int best = 1;
		for (Place p : Place.TABLE) {
			int m = name.length() == 0 || !p.inCity(query.city) ? 0 : p.match(name);
			if (m > best)
				found.clear();
			if (m >= best) {
				best = m;
				found.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
			}
		}
		final GeocodeResult result = name.length() == 0 ? null : new GeocodeResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGeocodeSearched(result, result == null ? CODE_INVALID_PARAMETER : 0);
			}
		});
	}
}
