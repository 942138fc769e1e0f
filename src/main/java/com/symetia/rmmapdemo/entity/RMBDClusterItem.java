/*
 * Holds one cluster entry for a Baidu map: a position, a screen point, a marker and per-vehicle
 * data.
 */
package com.symetia.rmmapdemo.entity;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class RMBDClusterItem {

	public static final int ADD_MARKER = 0x1;

	public static final int REMOVE_MARKER = 0x2;

	public static final int UPDATE_MARKER = 0x3;

	public LatLng mLatLng;

	public Point mPoint;

	public int lastCount;

	private Marker mMarker;

	/**
	 * Keyed by vehicle name, so a second item with the same name replaces the first.
	 */
	private HashMap<String, RMGPSData> dataMap = new HashMap<String, RMGPSData>();

	private HashMap<String, Marker> noClusterMap = new HashMap<String, Marker>();

	/**
	 * These three lists hold string keys and are public, so callers fill and clear them directly.
	 */
	public ArrayList<String> addList = new ArrayList<String>();

	public ArrayList<String> removeList = new ArrayList<String>();

	public ArrayList<String> updateList = new ArrayList<String>();

	public RMBDClusterItem() {
		super();
		lastCount = 0;
	}

	/**
	 * The context and nWidth are not read here; the entry takes its position from the item's point
	 * and starts with that item alone in dataMap.
	 */
	public RMBDClusterItem(Context mContext, RMGPSData item, Point mPoint, int nWidth) {
		super();
		this.lastCount = 0;
		this.mLatLng = new LatLng(item.getRmGPSPoint().getLatitude(), item.getRmGPSPoint()
				.getLongitude());

		this.mPoint = mPoint;

		dataMap.put(item.getVehicleName(), item);

	}

	public void setLastCount(int lastCount) {
		this.lastCount = lastCount;
	}

	public int getLastCount() {
		return lastCount;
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

	public void setLatLng(LatLng latLng) {
		this.mLatLng = latLng;
	}

	public LatLng getLatLng() {

		return mLatLng;
	}
}
