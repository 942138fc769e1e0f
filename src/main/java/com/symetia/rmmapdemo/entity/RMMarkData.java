/*
 * Holds one map mark: an int id, a name, a point and an image string.
 */
package com.symetia.rmmapdemo.entity;

public class RMMarkData {

	private int markID;

	private String markName;

	private RMGPSPoint rmGPSPoint;

	private String markImage;

	public RMMarkData() {
		super();
	}

	/**
	 * Sets all four fields, and the no-argument constructor leaves them 0 or null.
	 */
	public RMMarkData(int markID, String markName, RMGPSPoint rmGPSPoint, String markImage) {
		super();
		this.markID = markID;
		this.markName = markName;
		this.rmGPSPoint = rmGPSPoint;
		this.markImage = markImage;
	}

	public int getMarkID() {
		return markID;
	}

	public void setMarkID(int markID) {
		this.markID = markID;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public RMGPSPoint getRmGPSPoint() {
		return rmGPSPoint;
	}

	public void setRmGPSPoint(RMGPSPoint rmGPSPoint) {
		this.rmGPSPoint = rmGPSPoint;
	}

	public String getMarkImage() {
		return markImage;
	}

	public void setMarkImage(String markImage) {
		this.markImage = markImage;
	}

	@Override
	public String toString() {
		// The point is printed through its own toString, and a null point prints as null.
		return "RMMarkData [markID=" + markID + ", markName=" + markName + ", rmGPSPoint="
				+ rmGPSPoint + ", markImage=" + markImage + "]";
	}

}
