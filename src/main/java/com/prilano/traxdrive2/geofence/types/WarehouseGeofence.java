/*
 * A fence around one warehouse. Entry clears the persisted stationary flag and sends a warehouse
 * entry event, a long stay sends a stationary entry tagged with the warehouse id unless a delivery
 * already marks the stop, and exit sends only the stationary exit.
 */
package com.prilano.traxdrive2.geofence.types;

import android.content.Context;

import com.prilano.traxdrive2.geofence.PersistedGeofenceState;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.geofence.events.WarehouseEntryEvent;
import com.prilano.traxdrive2.models.Location;

public class WarehouseGeofence extends Geofence {

    public int warehouseId;

    public WarehouseGeofence(Location location, int radius, int entryTriggerDurationSecs, int stationaryThresholdMins, int warehouseId) {
        super(location, radius, entryTriggerDurationSecs, stationaryThresholdMins);
        this.warehouseId = warehouseId;
    }

    @Override
    public GeoEvent entryEvent(PersistedGeofenceState geofenceState, Location location) {
        // Starting each visit as not stationary means an exit without a stationary stay sends
        // nothing.
        geofenceState.stationary = false;
        return new WarehouseEntryEvent(System.currentTimeMillis(), location, warehouseId);
    }

    @Override
    public GeoEvent stationaryEvent(Context context, PersistedGeofenceState geofenceState, Location location) {
        geofenceState.stationary = true;

        if (!geofenceState.stationaryByDelivery) {
            // Uses the base class's entryTime, so the event is dated from when the fence was
            // entered, not from when the threshold passed.
            return new StationaryEntryEvent(entryTime, location).withWarehouseId(warehouseId);
        }

        return null;
    }

    @Override
    public GeoEvent exitEvent(PersistedGeofenceState geofenceState, Location location) {
        // Only a stationary visit has an exit to send: the stationary exit, which resets the
        // persisted delivery state.
        return getStationaryExitEvent(geofenceState);
    }
}
