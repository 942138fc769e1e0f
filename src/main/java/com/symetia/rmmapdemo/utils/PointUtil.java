package com.symetia.rmmapdemo.utils;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.symetia.rmmapdemo.api.RMMap;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

/*
 * 屏幕点工具类
 */
public class PointUtil {
	/*
	 * 判断两点在x、y方向上的距离是否都不超过RMMap.distance
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean isContains(Point source, Point target) {
		// Both axis gaps must be within RMMap.distance, so the test area is a square around
		// source, not a circle.
		if (Math.abs(target.x - source.x) <= RMMap.distance
				&& Math.abs(target.y - source.y) <= RMMap.distance) {
			return true;
		}
		return false;
	}
	
	/*
	 * 将经纬度转换成屏幕点（百度格式经纬度）
	 * @param mLatLng
	 * @param projection
	 * @return
	 */
	public static Point changeBDPoint(LatLng mLatLng, Projection projection) {
		return projection.toScreenLocation(mLatLng);
	}
	/*
	 * 按比例将经纬度转换成屏幕点（百度格式经纬度）
	 * @param southwestLatlng
	 * @param northeastLatlng
	 * @param mLatLng
	 * @param lngScale
	 * @param latScale
	 * @return
	 */
	public static Point changeBDPoint(LatLng southwestLatlng, LatLng northeastLatlng,
			LatLng mLatLng, double lngScale, double latScale) {
		// A zero, negative or NaN scale returns null instead of a point, so callers must check.
		if (!(lngScale > 0 && latScale > 0)) {
			return null;
		}
		// x grows east of the south-west longitude and y grows south of the north-east latitude. For
		// example, with lngScale 1000, a point 0.01 degrees east gives x = 10.
		return new Point((int) ((mLatLng.longitude - southwestLatlng.longitude) * lngScale),
				(int) ((northeastLatlng.latitude - mLatLng.latitude) * latScale));
	}
	/*
	 * 将百度经纬度转换为屏幕点（百度格式经纬度）
	 * @param mLatLng
	 * @param projection
	 * @return
	 */
	public static Point changeFromBDLatLng(RMGPSPoint mLatLng, Projection projection) {
		// Builds a Baidu LatLng from the point's raw values with no coordinate conversion.
		return projection.toScreenLocation(new LatLng(mLatLng.getLatitude(), mLatLng.getLongitude()));
	}
	
	/*
	 * 将经纬度转换成屏幕点（谷歌格式经纬度）
	 * @param mLatLng
	 * @param projection
	 * @return
	 */
	public static Point changeGooglePoint(com.google.android.gms.maps.model.LatLng mLatLng, com.google.android.gms.maps.Projection projection) {
		return projection.toScreenLocation(mLatLng);
	}
	
	/*
	 * 将经纬度转换为屏幕点（谷歌格式经纬度）
	 * @param mLatLng
	 * @param projection
	 * @return
	 */
	public static Point changeFromGoogleLatLng(RMGPSPoint mLatLng, com.google.android.gms.maps.Projection projection) {
		// Passes the values to a Google LatLng unchanged, so they must already be in that map's
		// coordinate system.
		return projection.toScreenLocation(new com.google.android.gms.maps.model.LatLng(mLatLng.getLatitude(), mLatLng.getLongitude()));
	}
}
