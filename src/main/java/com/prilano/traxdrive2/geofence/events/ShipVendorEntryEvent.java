/*
 * Entry event for a ship vendor area, carrying only the base timestamp and location.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public class ShipVendorEntryEvent extends GeoEvent {
    public ShipVendorEntryEvent(long timestamp, Location location) {
        super(timestamp, location);
    }
}
