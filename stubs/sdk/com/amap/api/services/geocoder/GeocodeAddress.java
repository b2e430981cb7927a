/*
 * Stand-in for the AMap search SDK's GeocodeAddress (the served search jar answers from AMap's
 * servers): the position of one place that matched a geocoding query.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final LatLonPoint point;

	GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
