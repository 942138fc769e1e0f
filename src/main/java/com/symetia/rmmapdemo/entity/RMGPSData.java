/*
 * Holds one GPS report for a vehicle: its name and id, signal status, point, heading, speed,
 * altitude, station number, alarm code, time string and an optional alarm record.
 */
package com.symetia.rmmapdemo.entity;

public class RMGPSData {

	/*** 车辆名称 */
	private String vehicleName;

	/*** 车辆ID */
	private int vehicleID;

	/*** GPS信号状态 */
	private int GPSStatus;

	/*** 定位点坐标 */
	private RMGPSPoint rmGPSPoint;

	/*** 车辆方向角 */
	private int angle;

	/*** 车辆速度 */
	private int speed;

	/*** 车辆海拔高度 */
	private int high;

	/*** 车辆经过站点编号 */
	private int staiileNum;

	/*** 车辆报警编号 */
	private int alarmType;

	/*** 车辆时间 */
	private String time;
	
	/**
	 * Alarm detail attached to this report, separate from the int alarmType code.
	 */
	private RMAlarmData rmAlarmData;

	/**
	 * Leaves the ints at 0 and the point, strings and alarm record null.
	 */
	public RMGPSData() {
		super();
	}

	/**
	 * The parameter gPSStatus differs from the field GPSStatus in case, so the field is assigned
	 * without this.
	 */
	public RMGPSData(String vehicleName, int vehicleID, int gPSStatus, RMGPSPoint rmGPSPoint,
			int angle, int speed, int high, int staiileNum, int alarmType, String time,
			RMAlarmData rmAlarmData) {
		super();
		this.vehicleName = vehicleName;
		this.vehicleID = vehicleID;
		GPSStatus = gPSStatus;
		this.rmGPSPoint = rmGPSPoint;
		this.angle = angle;
		this.speed = speed;
		this.high = high;
		this.staiileNum = staiileNum;
		this.alarmType = alarmType;
		this.time = time;
		this.rmAlarmData = rmAlarmData;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getGPSStatus() {
		return GPSStatus;
	}

	public void setGPSStatus(int gPSStatus) {
		GPSStatus = gPSStatus;
	}

	public RMGPSPoint getRmGPSPoint() {
		return rmGPSPoint;
	}

	public void setRmGPSPoint(RMGPSPoint rmGPSPoint) {
		this.rmGPSPoint = rmGPSPoint;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public int getStaiileNum() {
		return staiileNum;
	}

	public void setStaiileNum(int staiileNum) {
		this.staiileNum = staiileNum;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public RMAlarmData getRmAlarmData() {
		return rmAlarmData;
	}

	public void setRmAlarmData(RMAlarmData rmAlarmData) {
		this.rmAlarmData = rmAlarmData;
	}
	
	@Override
	public String toString() {
		// Nested rmGPSPoint and rmAlarmData are printed through their own toString, and a null one
		// prints as null.
		return "RMGPSData [vehicleName=" + vehicleName + ", vehicleID=" + vehicleID + ", GPSStatus="
				+ GPSStatus + ", rmGPSPoint=" + rmGPSPoint + ", angle=" + angle + ", speed=" + speed
				+ ", high=" + high + ", staiileNum=" + staiileNum + ", alarmType=" + alarmType
				+ ", time=" + time + ", rmAlarmData=" + rmAlarmData + "]";
	}
	
}
