/*
 * Sets up process-wide services once at start: the image loader with default settings, the shared
 * Volley queue, and a Baidu LocationClient. Each location fix the client reports is written into
 * ConfigValue.gPoint, where other code reads the current location. The client is created and given
 * its listener here but is not started in this file.
 */
package com.telvolio.yysfccustomer.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TZBYApplication extends Application {

	public static LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// VolleyRequest.addRequest uses this queue, so this init has to run before any request is
		// sent.
		VolleyRequest.init(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 有地址时用地址，否则用经纬度
				String addr = location.getAddrStr();
				// Falls back to "latitude,longitude", for example "31.2,121.4", when the fix
				// carries no address text.
				ConfigValue.gPoint.setLocation(addr != null ? addr
						: location.getLatitude() + "," + location.getLongitude());
			}
		});
	}
}
