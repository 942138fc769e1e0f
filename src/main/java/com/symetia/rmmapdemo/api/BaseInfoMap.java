/*
 * Declares the map operations that a concrete map supplies. These cover placing, updating,
 * querying and removing vehicle GPS markers, adding and removing mark icons, and reading or
 * setting the map center, zoom level, draw type and visible range. Vehicles are addressed by name
 * and marks by integer ID. The class holds no state, so every behavior comes from the subclass.
 */
package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMMarkData;

import java.util.List;

public abstract class BaseInfoMap 
{
	public abstract void AddVehicleGPSOnMap(List<RMGPSData> lstGPSData);

	public abstract void AddMarkIconToMap(List<RMMarkData> lstMark);

	public abstract void RemoveMarkIconFromMap(List<Integer> nlstMarkId);

	/**
	 * Updates the single vehicle identified by vehicleName; the list overload updates several in one call.
	 */
	public abstract void UpdateVehicleGPS(String vehicleName, RMGPSData gpsData);

	public abstract void UpdateVehicleGPS(List<RMGPSData> lstGPSData);
	
	public abstract RMGPSData QueryGPSDataByVehicleName(String szVehicleName);
	
	public abstract void RemoveVehicle(String vehicleName);
	
	public abstract void SetVehicleToMapCenter(String vehicleName);
	
	public abstract void LockVehicleByName(String vehicleName,boolean bLock);
	
	public abstract boolean SetMapDrawType(int nType);

	public abstract RMGPSPoint GetMapCenter();

	public abstract void SetMapCenter(double dLatitude, double dLongitude);

	public abstract void SetMapZoomLevel(int nZoomLevel);

	public abstract int GetMapZoomLevel();

	public abstract List<RMGPSPoint>  GetMapRange();

}
