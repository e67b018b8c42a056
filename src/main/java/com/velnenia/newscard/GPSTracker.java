/*
 * Gives the device position, preferring GPS over the network provider. getLocation registers this
 * object for updates and reads a last known fix. onLocationChanged then replaces that fix, and
 * stopUsingGPS unregisters the listener.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Reads the device position from the GPS or network provider, listening for updates until
 * stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final LocationManager locationManager;
    private android.location.Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public android.location.Location getLocation() {
        try {
            // The network provider is asked only while no fix is held, so once GPS yields a last
            // known location the loop skips it. If GPS has no last fix, both providers end up
            // registered.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without location permission the exception is logged and the current fix, which may
            // be null, is returned.
            e.printStackTrace();
        }
        return location;
    }

    public double getLatitude() {
        // Without a fix, both coordinates read as 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        this.location = location;
    }
}
