package com.symetia.rmmapdemo.entity;

/**
 * A map-neutral position in degrees, latitude first; each map implementation converts it to its
 * own LatLng.
 */
public class RMGPSPoint {

	/**
	 * Both fields are final and set once, so a point never changes.
	 */
	private final double latitude;

	private final double longitude;

	/**
	 * Latitude comes first. Swapped arguments are not detected.
	 */
	public RMGPSPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "RMGPSPoint [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
