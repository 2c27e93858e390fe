/*
 * Records a driver id, a long timestamp and double coordinates; id stays 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoEntryShipVendorEvent {
    public long id;

    public long timestamp;
    public double longitude;
    public double latitude;

    public int driverId;

    /**
     * Arguments take latitude before longitude, the reverse of the field declaration order.
     */
    public GeoEntryShipVendorEvent(int driverId, long timestamp, double latitude, double longitude) {
        this.driverId = driverId;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
