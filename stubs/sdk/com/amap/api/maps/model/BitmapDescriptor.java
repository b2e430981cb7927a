/*
 * Stand-in for the AMap 3D map SDK's BitmapDescriptor (not usable here: the served jar needs
 * native GL libraries and AMap's servers): the image of a marker or of the my-location dot, as the
 * id of a drawable resource. The placeholder map draws no images.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	/**
	 * Only the resource id is kept in this stub; AMap's BitmapDescriptor holds the bitmap.
	 */
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
