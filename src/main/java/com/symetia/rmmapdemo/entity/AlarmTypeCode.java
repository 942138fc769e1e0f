/*
 * Declares an enum with no constants, so it has no values.
 */
package com.symetia.rmmapdemo.entity;

public enum AlarmTypeCode {
	;
}
