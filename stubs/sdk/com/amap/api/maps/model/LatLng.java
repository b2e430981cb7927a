/*
 * Stand-in for the AMap 3D map SDK's LatLng (not usable here: the served jar needs native GL
 * libraries and AMap's servers): a latitude (kept within -90..90) and longitude (wrapped into
 * -180..180).
 */
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = longitude >= -180 && longitude < 180 ? longitude
				: ((longitude + 180) % 360 + 360) % 360 - 180;
	}
}
