package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK: its start-up, which the stand-in map does not need.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
