/*
 * A fence around one ship vendor. Entry sends a vendor entry event, a long stay sends a stationary
 * entry tagged with the vendor id unless a delivery already marks the stop, and exit sends the
 * stationary exit if the visit became stationary or a plain vendor exit if it did not.
 */
package com.prilano.traxdrive2.geofence.types;

import android.content.Context;

import com.prilano.traxdrive2.geofence.PersistedGeofenceState;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorEntryEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorExitEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.models.Location;

public class ShipVendorGeofence extends Geofence {

    int shipVendorId;

    public ShipVendorGeofence(Location location, int radius, int entryTriggerDurationSecs, int stationaryThresholdMins, int shipVendorId) {
        super(location, radius, entryTriggerDurationSecs, stationaryThresholdMins);

        this.shipVendorId = shipVendorId;
    }

    @Override
    public GeoEvent entryEvent(PersistedGeofenceState geofenceState, Location location) {
        // Clears the persisted stationary flag, so an exit after an entry with no stationary stay
        // falls through to the plain vendor exit.
        geofenceState.stationary = false;

        return new ShipVendorEntryEvent(System.currentTimeMillis(), location);
    }

    @Override
    public GeoEvent stationaryEvent(Context context, PersistedGeofenceState geofenceState, Location location) {
        geofenceState.stationary = true;

        // When a delivery already marks this stop as stationary, the flag is still set but no
        // second stationary entry is sent.
        if (!geofenceState.stationaryByDelivery) {
            return new StationaryEntryEvent(entryTime, location).withShipVendorId(shipVendorId);
        }

        return null;
    }

    @Override
    public GeoEvent exitEvent(PersistedGeofenceState geofenceState, Location location) {

        // getStationaryExitEvent returns null for a visit that never became stationary, which
        // selects the vendor exit instead.
        GeoEvent exitEvent = getStationaryExitEvent(geofenceState);
        if (exitEvent == null) {
            exitEvent = new ShipVendorExitEvent(System.currentTimeMillis());
        }

        return exitEvent;
    }
}
