/*
 * Forwards location fixes from the device's enabled providers, except the passive one, to
 * whichever single listener is current. One shared instance, built lazily from the application
 * context, holds the system LocationManager and registers itself as the LocationListener. Setting
 * a listener restarts the subscriptions and removing it stops them. Fixes arrive on the main
 * thread, so the listener runs there.
 */
package com.dradavik.delivery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Passes the device's location fixes, from every enabled provider, to one listener. Callers ask
 * for location permission first.
 */
public class MyLocationManager implements LocationListener {

    private static MyLocationManager instance;

    private final LocationManager locationManager;
    /**
     * The one receiver of fixes: replaced by each setLocationUpdateListener call and nulled on
     * removal, which onLocationChanged checks.
     */
    private OPLocationUpdateListener listener;

    private MyLocationManager(Context context) {
        // Taken from the application context, so the shared instance does not hold on to the
        // caller's Activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized MyLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyLocationManager(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void setLocationUpdateListener(OPLocationUpdateListener listener) {
        this.listener = listener;
        // Clears the previous subscriptions, so a provider disabled since the last call stops
        // reporting here; the loop below then subscribes afresh.
        locationManager.removeUpdates(this);
        // getProviders(true) lists only enabled providers; a provider enabled later is not used
        // until this method runs again, since onProviderEnabled does nothing.
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider only relays fixes that other requests produce, so it is left
            // out.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // A minimum time of 0 and a distance of 0 ask for every fix the provider produces;
                // callbacks run on the main looper.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdateListener() {
        listener = null;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix already queued when the listener was removed lands here and is dropped.
        if (listener != null) {
            listener.onNewLocationUpdate(location);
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

    public interface OPLocationUpdateListener {
        void onNewLocationUpdate(Location location);
    }
}
