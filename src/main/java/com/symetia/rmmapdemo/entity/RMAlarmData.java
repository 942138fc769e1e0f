/*
 * Holds one alarm record: an int type and value, and string id, subtype, start time, end time and
 * description.
 */
package com.symetia.rmmapdemo.entity;

public class RMAlarmData {

	/*** 报警类型 */
	private int alarmType;

	/*** 报警ID，用于对报警操作 */
	private String alarmID;

	/**
	 * Times are kept as strings exactly as given, and nothing here parses or checks them.
	 */
	private String alarmSubType;

	private int alarmValue;

	private String alarmStartTime;

	private String alarmEndTime;

	private String description;



	/**
	 * Leaves the ints at 0 and the strings null until the setters fill them.
	 */
	public RMAlarmData() {
		super();
	}

	/**
	 * Sets all seven fields at once, in the order they are declared.
	 */
	public RMAlarmData(int alarmType, String alarmID, String alarmSubType, int alarmValue,
			String alarmStartTime, String alarmEndTime, String description) {
		super();
		this.alarmType = alarmType;
		this.alarmID = alarmID;
		this.alarmSubType = alarmSubType;
		this.alarmValue = alarmValue;
		this.alarmStartTime = alarmStartTime;
		this.alarmEndTime = alarmEndTime;
		this.description = description;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(String alarmID) {
		this.alarmID = alarmID;
	}

	public String getAlarmSubType() {
		return alarmSubType;
	}

	public void setAlarmSubType(String alarmSubType) {
		this.alarmSubType = alarmSubType;
	}

	public int getAlarmValue() {
		return alarmValue;
	}

	public void setAlarmValue(int alarmValue) {
		this.alarmValue = alarmValue;
	}

	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public String getAlarmEndTime() {
		return alarmEndTime;
	}

	public void setAlarmEndTime(String alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Lists every field by name, and a null string field shows as null.
	 */
	@Override
	public String toString() {
		return "RMAlarmData [alarmType=" + alarmType + ", alarmID=" + alarmID + ", alarmSubType="
				+ alarmSubType + ", alarmValue=" + alarmValue + ", alarmStartTime=" + alarmStartTime
				+ ", alarmEndTime=" + alarmEndTime + ", description=" + description + "]";
	}

}
