package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSPoint;

/**
 * Geocoding of one map provider; the answers go to the GeoCodeCallBack given to the
 * implementation.
 */
public abstract class GeoCodeMap {

	/** Looks up a position for an address. */
	public abstract void geocode();

	/** Looks up the address of the point. */
	public abstract void reverseGeoCode(RMGPSPoint point);
}
