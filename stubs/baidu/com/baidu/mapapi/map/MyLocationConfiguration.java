package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the app only names its LocationMode as a field type.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
