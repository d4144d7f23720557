package com.android.silin.baoxiu_tianyueheng.data;

/**
 * A repairer's position from the "position" array, filled by fastjson through the setters.
 */
public class LocationData {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
