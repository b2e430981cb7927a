/*
 * Stand-in for the AMap 3D map SDK's Marker (not usable here: the served jar needs native GL
 * libraries and AMap's servers): a marker added to the map, keeping its options. Its info window
 * is shown and hidden by the map.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

	private final AMap map;
	private final MarkerOptions options;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setPosition(LatLng position) {
		options.position = position;
	}

	/** The geographic point of the marker. */
	public LatLng getGeoPoint() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void setTitle(String title) {
		options.title = title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void setSnippet(String snippet) {
		options.snippet = snippet;
	}

	/**
	 * Only stored here, where a drag always pans the map; AMap lets a draggable marker be moved by
	 * long-press.
	 */
	public void setDraggable(boolean draggable) {
		options.draggable = draggable;
	}

	public void setFlat(boolean flat) {
		options.flat = flat;
	}

	public void setAnchor(float u, float v) {
		options.anchor(u, v);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}
