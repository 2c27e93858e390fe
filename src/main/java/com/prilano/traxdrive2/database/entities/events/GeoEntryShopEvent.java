/*
 * Records a driver id, timestamp and double coordinates plus a stopId; the constructor fills every
 * field but id.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoEntryShopEvent {
    public long id;

    public long timestamp;
    public double longitude;
    public double latitude;

    public int driverId;

    public int stopId;

    /**
     * Coordinates are passed latitude first, and stopId comes last.
     */
    public GeoEntryShopEvent(int driverId, long timestamp, double latitude, double longitude, int stopId) {
        this.driverId = driverId;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stopId = stopId;
    }
}
