/*
 * Stand-in for the AMap 3D map SDK's AMapUtils (not usable here: the served jar needs native GL
 * libraries and AMap's servers): the straight-line distance between two points.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Place;

public class AMapUtils {

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		return (float) Place.distance(from.latitude, from.longitude, to.latitude, to.longitude);
	}
}
