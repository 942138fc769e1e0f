/*
 * Mutable holder for one track's data and drawing style: an id, a name, a vehicle image string, a
 * list of GPS points, and two separate line styles, one for the track line and one for the
 * callback line. Each style is a packed ARGB color, a line type (1, 2 or 3 from the constants
 * below) and a width. The setters store any int unchecked.
 */
package com.symetia.rmmapdemo.entity;

import java.util.ArrayList;

/*
 * 轨迹信息
 */
public class RMTrack {
	//轨迹 颜色 半透明红
	public static final int COLOR_RED = 0xAAFF0000;
	//轨迹 颜色 水绿色
	public static final int COLOR_AQUA = 0xFF00FFFF;
	//轨迹 颜色 蓝色
	public static final int COLOR_BLUE = 0xFF0000FF;
	//轨迹 实线
	public static final int LINETYPE_SINGLE = 1;
	//轨迹 双线
	public static final int LINETYPE_DOUBLE = 2;
	//轨迹 虚线
	public static final int LINETYPE_DOTTED = 3;

	private int trackID;
	/**
	 * Defaults to the half-transparent red, with alpha 0xAA.
	 */
	private int trackColor = COLOR_RED;
	private int trackLineType = LINETYPE_SINGLE;
	private int trackLineWidth = 10;
	private int callbackLineType = LINETYPE_SINGLE;
	/**
	 * The callback line defaults to opaque blue, 12 wide: 2 wider than the track line's default of
	 * 10.
	 */
	private int callbackLineWidth = 12;
	private int callbackLineColor = COLOR_BLUE;
	/**
	 * trackName and vehicleImage stay null until they are set.
	 */
	private String trackName;
	private String vehicleImage;
	/**
	 * Stays null until setPointList is called. The getter hands back this same list object, so
	 * changes made through it show up in the track.
	 */
	private ArrayList<RMGPSData> pointList;
	
	public int getCallbackLineType() {
		return callbackLineType;
	}
	public void setCallbackLineType(int callbackLineType) {
		this.callbackLineType = callbackLineType;
	}
	public int getCallbackLineWidth() {
		return callbackLineWidth;
	}
	public void setCallbackLineWidth(int callbackLineWidth) {
		this.callbackLineWidth = callbackLineWidth;
	}
	public int getCallbackLineColor() {
		return callbackLineColor;
	}
	public void setCallbackLineColor(int callbackLineColor) {
		this.callbackLineColor = callbackLineColor;
	}
	@Override
	public String toString() {
		// Prints the whole point list, so the string grows with the number of points.
		return "RMTrack [trackID=" + trackID + ", trackColor=" + trackColor
				+ ", trackLineType=" + trackLineType + ", trackLineWidth="
				+ trackLineWidth + ", callbackLineType=" + callbackLineType
				+ ", callbackLineWidth=" + callbackLineWidth
				+ ", callbackLineColor=" + callbackLineColor + ", trackName="
				+ trackName + ", vehicleImage=" + vehicleImage + ", pointList="
				+ pointList + "]";
	}
	public int getTrackID() {
		return trackID;
	}
	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}
	public int getTrackColor() {
		return trackColor;
	}
	public void setTrackColor(int trackColor) {
		this.trackColor = trackColor;
	}
	public int getTrackLineType() {
		return trackLineType;
	}
	public void setTrackLineType(int trackLineType) {
		this.trackLineType = trackLineType;
	}
	public String getTrackName() {
		return trackName;
	}
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
	public String getVehicleImage() {
		return vehicleImage;
	}
	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}
	public ArrayList<RMGPSData> getPointList() {
		return pointList;
	}
	public void setPointList(ArrayList<RMGPSData> pointList) {
		this.pointList = pointList;
	}
	public int getTrackLineWidth() {
		return trackLineWidth;
	}
	public void setTrackLineWidth(int trackLineWidth) {
		this.trackLineWidth = trackLineWidth;
	}
}
