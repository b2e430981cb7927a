/*
 * Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory (not usable here: the served jar
 * needs native GL libraries and AMap's servers): makes the image of a marker from a drawable.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
