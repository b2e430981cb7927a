/*
 * Stand-in for the AMap search SDK's RegeocodeQuery (the served search jar answers from AMap's
 * servers): a point to describe. The radius and coordinate type are not needed: the answer is
 * the nearest place of the table, in the table's (AMap) coordinates.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
