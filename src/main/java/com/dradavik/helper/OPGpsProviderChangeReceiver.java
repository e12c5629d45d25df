/*
 * Holds one static callback, so setting it through any instance, such as the lazily built
 * singleton, sets it for all instances.
 */
package com.dradavik.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Tells its callback whether GPS is on ("1") or off ("0") whenever the location providers change.
 */
public class OPGpsProviderChangeReceiver extends BroadcastReceiver {

	private static OPGpsProviderChangeReceiver instance;
	public static OPGpsProviderChangeReceiver getInstance()
	{
		if (instance == null)
		{
			instance = new OPGpsProviderChangeReceiver();
		}

		return instance;
	}

	private static OPGpsProviderChangeCallBack mCallback;

	public void setProviderChangeCallBack(OPGpsProviderChangeCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mCallback != null) {
			// The GPS state is read from the location manager when the broadcast arrives, not from
			// the intent, so each call reports the current state; with no callback set, nothing is
			// read.
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			mCallback.onProviderChange(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0");
		}
	}

	public interface OPGpsProviderChangeCallBack {
		public void onProviderChange(String status);
	}

}
