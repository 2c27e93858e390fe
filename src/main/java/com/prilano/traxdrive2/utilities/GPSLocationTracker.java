/*
 * Wraps a LocationManager GPS subscription. Starting registers this listener and records whether
 * that worked, stopping unregisters it, and each fix is passed to the delegate's onUpdateLocation
 * on the main thread. The started flag is the only state, and it reflects the last start or stop.
 */
package com.prilano.traxdrive2.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

/**
 * Follows the GPS while on duty and hands every fix to the delegate (the application), at the
 * interval the on-duty configuration stores.
 */
public class GPSLocationTracker implements LocationListener {
    private final CommonInterfaces.UpdateLocationDelegate delegate;
    private boolean started;

    public GPSLocationTracker(CommonInterfaces.UpdateLocationDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocationTracking(Context context) {
        // Stays false when fine-location permission is missing, so isStarted tells callers whether
        // fixes will arrive.
        started = requestLocationUpdates(context);
    }

    public void stopLocationTracking(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        started = false;
    }

    /** (Re)registers for GPS fixes every locationUpdateInterval seconds; false without permission. */
    public boolean requestLocationUpdates(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing first means a repeated call leaves a single registration, at the current
        // interval.
        locationManager.removeUpdates(this);
        // The stored interval is in seconds: 30 becomes 30000 ms.
        long intervalMs = Globals.getLocationUpdateInterval(context) * 1000L;
        // A minimum distance of 0 means updates are driven by time alone, even when the device has
        // not moved.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0, this, Looper.getMainLooper());
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only onUpdateLocation is used here. gmsLocationUpdate and appInBackgroundMode are left
        // to other callers.
        delegate.onUpdateLocation(location);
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
