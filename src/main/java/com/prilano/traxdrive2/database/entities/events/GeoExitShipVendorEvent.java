/*
 * Holds only a driver and a time, with no coordinates; id stays 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoExitShipVendorEvent {
    public long id;

    public long timestamp;

    public int driverId;

    public GeoExitShipVendorEvent(int driverId, long timestamp) {
        this.driverId = driverId;
        this.timestamp = timestamp;
    }
}
