package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the client's settings. The stand-in client reports the
 * same given fix whatever they ask, so they are not kept.
 */
public class LocationClientOption {

	public enum LocationMode {
		HIGH_ACCURACY
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
