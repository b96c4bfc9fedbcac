package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: one fix, as LocationClient reads it from the system
 * properties.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	/** The fix is given, not measured: no error radius. */
	public float getRadius() {
		return 0;
	}
}
