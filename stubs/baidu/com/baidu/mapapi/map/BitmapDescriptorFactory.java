package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK: makes marker icons.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
