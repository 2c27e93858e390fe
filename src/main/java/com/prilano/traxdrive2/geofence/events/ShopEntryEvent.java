/*
 * Entry event for a shop stop, adding the stop id to the base timestamp and location.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public class ShopEntryEvent extends GeoEvent {
    public int stopId;

    public ShopEntryEvent(long timestamp, Location location, int stopId) {
        super(timestamp, location);
        this.stopId = stopId;
    }
}
