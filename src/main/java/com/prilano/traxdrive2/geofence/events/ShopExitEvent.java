/*
 * Exit event for a shop stop built by chaining: the constructor sets the timestamp and location,
 * and each with-method sets one field and returns the same object.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public class ShopExitEvent extends GeoEvent {
    public int stopId;
    public int routeId;
    /**
     * Fields never set keep Java defaults: 0 for the ids and false for removeStops.
     */
    public boolean removeStops;

    public ShopExitEvent(long timestamp, Location location) {
        super(timestamp, location);
    }

    public ShopExitEvent withStopId(int stopId) {
        this.stopId = stopId;
        return this;
    }

    public ShopExitEvent withRemoveStops(boolean removeStops) {
        this.removeStops = removeStops;
        return this;
    }

    public ShopExitEvent withRouteId(int routeId) {
        this.routeId = routeId;
        return this;
    }
}
