/*
 * Base type for geofence events, holding a timestamp and the location where the event happened,
 * both public and mutable.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public abstract class GeoEvent {
    public long timestamp;
    public Location location;

    public GeoEvent(long timestamp, Location location) {
        this.timestamp = timestamp;
        this.location = location;
    }
}
