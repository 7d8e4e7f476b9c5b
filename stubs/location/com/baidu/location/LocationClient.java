/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves:
 * a device stand-in that hands on to Android's LocationManager (GPS provider, at the
 * option's scan span) and, when the option asks for the address, to Android's Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private final Context context;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// Asks only the GPS provider, with scanSpan as the minimum time in milliseconds. A
		// scanSpan under 1000, which makes Baidu's client locate just once, gives repeated updates
		// here.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, this,
				Looper.getMainLooper());
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		String addr = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					addr = found.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				addr = null;
			}
		}
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), addr);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
