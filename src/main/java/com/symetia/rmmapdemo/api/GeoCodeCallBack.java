package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSPoint;

/**
 * Receives the answers of a GeoCodeMap on the main thread.
 */
public interface GeoCodeCallBack {

	/** The address found for the point given to reverseGeoCode. */
	void GetReverseGeoCodeResult(String address);

	/** The position found by geocode. */
	void GetGeoCodeResult(RMGPSPoint point);
}
