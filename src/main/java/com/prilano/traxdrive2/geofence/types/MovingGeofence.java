/*
 * A fence whose centre callers can move, used only to detect stationary stops: it never sends an
 * entry event, sends a stationary entry unless the stop is already marked by a delivery, and on
 * exit sends only the stationary exit from the base class.
 */
package com.prilano.traxdrive2.geofence.types;

import android.content.Context;

import com.prilano.traxdrive2.geofence.PersistedGeofenceState;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.models.Location;

public class MovingGeofence extends Geofence {
    
    public MovingGeofence(Location location, int radius, int stationaryThresholdMins) {
        // A zero entry duration means the first fix inside confirms entry right away, so the
        // stationary clock starts at that fix.
        super(location, radius, 0, stationaryThresholdMins);
    }

    /**
     * Only the centre changes; the state, entry time and flags stay, so the next processLocation
     * measures against the new centre.
     */
    public void moveTo(Location location) {
        this.location = location;
    }

    @Override
    public GeoEvent stationaryEvent(Context context, PersistedGeofenceState geofenceState, Location location) {
        geofenceState.stationary = true;

        if (!geofenceState.stationaryByDelivery) {
            return new StationaryEntryEvent(entryTime, location);
        }

        return null;
    }

    @Override
    public GeoEvent exitEvent(PersistedGeofenceState geofenceState, Location location) {
        return getStationaryExitEvent(geofenceState);
    }

    @Override
    public GeoEvent entryEvent(PersistedGeofenceState geofenceState, Location location) {
        return null;
    }

}
