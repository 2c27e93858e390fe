/*
 * Holds driver, time and route for one event; id stays 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoExitStationaryEvent {
    public long id;

    public int routeId;

    public long timestamp;

    public int driverId;

    /**
     * Arguments run driverId, timestamp, routeId, unlike the field declaration order.
     */
    public GeoExitStationaryEvent(int driverId, long timestamp, int routeId) {
        this.driverId = driverId;
        this.routeId = routeId;
        this.timestamp = timestamp;
    }
}
