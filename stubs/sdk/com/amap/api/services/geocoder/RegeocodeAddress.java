/*
 * Stand-in for the AMap search SDK's RegeocodeAddress (the served search jar answers from AMap's
 * servers): the address of a point, from the nearest place of the table. As AMap does, the city
 * is "" in a municipality (the province is the city); every field is "" outside the table's cities.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Place;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String neighborhood;
	private final String city;
	private final String province;

	/** place: the nearest place, or null. */
	RegeocodeAddress(Place place) {
		formatAddress = place == null ? "" : place.formatAddress();
		neighborhood = place == null ? "" : place.name;
		province = place == null ? "" : place.province;
		city = place == null || place.city.equals(place.province) ? "" : place.city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
