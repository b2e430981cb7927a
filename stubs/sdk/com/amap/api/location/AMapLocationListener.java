/*
 * Stand-in for the old AMap location SDK's AMapLocationListener (not served: the served ones don't
 * extend android.location.LocationListener, whose methods the app overrides): a LocationListener
 * that also takes AMap's located positions.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
