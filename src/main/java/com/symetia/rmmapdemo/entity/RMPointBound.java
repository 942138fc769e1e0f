/*
 * Tests whether a screen point lies inside a square around a fixed centre point.
 */
package com.symetia.rmmapdemo.entity;

import android.graphics.Point;

import com.symetia.rmmapdemo.api.RMMap;

public class RMPointBound {

	public Point mPoint;

	Point northeastPoint;

	Point southwestPoint;

	public int lenght;

	public RMPointBound(Point point) {
		super();
		this.mPoint = point;
	}

	public boolean isContains(Point point) {

		// Half the side of the square: with mPoint (100, 100) and distance 50, x and y from 50 to
		// 150 inclusive count as inside.
		int distance = RMMap.distance;

		return (point.x >= (mPoint.x - distance) && point.x <= (mPoint.x + distance)
				&& point.y >= (mPoint.y - distance) && point.y <= (mPoint.y + distance));
	}

}
