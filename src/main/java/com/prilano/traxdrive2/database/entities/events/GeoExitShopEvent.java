/*
 * Records a driver id, time, stopId, coordinates and a removeStops flag; all but id come from the
 * constructor.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoExitShopEvent {
    public long id;

    public int stopId;

    public int driverId;

    public long timestamp;

    public boolean removeStops;

    public double latitude;
    public double longitude;

    /**
     * Unlike the entry events, coordinates come after stopId and removeStops.
     */
    public GeoExitShopEvent(int driverId, long timestamp, int stopId, boolean removeStops, double latitude, double longitude) {
        this.driverId = driverId;
        this.timestamp = timestamp;
        this.stopId = stopId;
        this.removeStops = removeStops;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
