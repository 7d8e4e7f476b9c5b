/*
 * Holds the last known location text, which starts as an empty string rather than null.
 */
package com.telvolio.yysfccustomer.model;

/**
 * 当前位置
 */
public class GPoint {
	private String location = "";

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
