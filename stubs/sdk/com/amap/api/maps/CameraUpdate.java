/*
 * Stand-in for the AMap 3D map SDK's CameraUpdate (not usable here: the served jar needs native GL
 * libraries and AMap's servers): a change of the camera, a new centre and/or zoom level.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	/** target null keeps the centre; zoom NaN keeps the zoom level. */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(target != null ? target : camera.target,
				Float.isNaN(zoom) ? camera.zoom : Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)),
				camera.bearing);
	}
}
