/*
 * Stand-in for the AMap search SDK's PoiItem (the served search jar answers from AMap's servers):
 * one point of interest found by the PoiSearch stand-in in the table of places.
 */
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String adName;

	public PoiItem(Place place) {
		point = new LatLonPoint(place.lat, place.lng);
		title = place.name;
		snippet = place.address;
		adName = place.adName;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** The district ("黄浦区"). */
	public String getAdName() {
		return adName;
	}
}
