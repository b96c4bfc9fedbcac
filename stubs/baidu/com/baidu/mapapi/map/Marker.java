package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: a marker on the map, as its options gave it.
 */
public class Marker {
	private final BitmapDescriptor icon;
	private final String title;
	private final LatLng position;

	Marker(MarkerOptions options) {
		icon = options.icon;
		title = options.title;
		position = options.position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
