package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK: a marker's icon, kept as the view it was made from.
 */
public class BitmapDescriptor {
	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
