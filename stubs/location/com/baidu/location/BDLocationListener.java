/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves:
 * only what the app calls. LocationClient hands on to Android's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
