/*
 * Stand-in for the AMap 3D map SDK's CameraPosition (not usable here: the served jar needs native
 * GL libraries and AMap's servers): where the map looks, the centre (target), zoom level and
 * bearing.
 */
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float bearing;

	/**
	 * No tilt in this stub; AMap's CameraPosition also takes a tilt before the bearing.
	 */
	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
