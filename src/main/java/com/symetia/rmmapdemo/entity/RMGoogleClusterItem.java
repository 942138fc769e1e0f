/*
 * Holds one cluster entry for a Google map: a marker, per-vehicle data keyed by name and a
 * geographic box around the first vehicle.
 */
package com.symetia.rmmapdemo.entity;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class RMGoogleClusterItem {

	private Marker mMarker;

	private HashMap<String, RMGPSData> dataMap = new HashMap<String, RMGPSData>();

	private HashMap<String, Marker> noClusterMap = new HashMap<String, Marker>();

	private LatLngBounds bound;

	public RMGoogleClusterItem() {
		super();
	}

	/**
	 * Computes bound once from the current projection, so a later zoom or pan leaves it unchanged.
	 */
	public RMGoogleClusterItem(Context mContext, Projection mProjection, RMGPSData item, int nWidth) {
		super();

        Point centerPoint = mProjection.toScreenLocation(new LatLng(item.getRmGPSPoint().getLatitude(), item.getRmGPSPoint().getLongitude()));
        // With the centre at screen (100, 200) and nWidth 30, the corners are (70, 230) and (130,
        // 170), a 60-pixel square.
        Point pLT = new Point(centerPoint.x - nWidth, centerPoint.y + nWidth);
        Point pRB = new Point(centerPoint.x + nWidth, centerPoint.y - nWidth);

        // The builder grows the box to take in both corners, so their order does not matter.
        bound=new LatLngBounds.Builder()
            .include(mProjection.fromScreenLocation(pLT))
            .include(mProjection.fromScreenLocation(pRB))
            .build();
        
		dataMap.put(item.getVehicleName(), item);
	}

	public HashMap<String, RMGPSData> getDataMap() {
		return dataMap;
	}

	public HashMap<String, Marker> getNoClusterMap() {
		return noClusterMap;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void setMarker(Marker mMarker) {
		this.mMarker = mMarker;
	}

	public LatLngBounds getBound() {
		return bound;
	}

}
