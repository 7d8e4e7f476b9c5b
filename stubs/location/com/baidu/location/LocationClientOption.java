/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves:
 * the options that LocationClient reads.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	/** The GPS provider is always used. */
	public void setOpenGps(boolean openGps) {
	}

	/** Coordinates are passed on as the device gives them. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
