/*
 * Stand-in for the AMap search SDK's GeocodeResult (the served search jar answers from AMap's
 * servers): the places that matched a geocoding query, best match first.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
