/*
 * Records a driver's time and coordinates with a warehouseId; id stays 0 after construction.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoEntryWarehouseEvent {
    public long id;

    public long timestamp;
    public double longitude;
    public double latitude;

    public int warehouseId;

    public int driverId;

    /**
     * Latitude precedes longitude in the arguments even though longitude is declared first.
     */
    public GeoEntryWarehouseEvent(int driverId, long timestamp, double latitude, double longitude, int warehouseId) {
        this.driverId = driverId;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.warehouseId = warehouseId;
    }
}
