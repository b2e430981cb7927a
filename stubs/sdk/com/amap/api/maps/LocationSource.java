/*
 * Stand-in for the AMap 3D map SDK's LocationSource (not usable here: the served jar needs native
 * GL libraries and AMap's servers): what the app gives the map to locate the user. The map
 * activates it with a listener that moves the my-location dot.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
