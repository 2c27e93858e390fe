/*
 * Records a driver's time and coordinates together with ship vendor, route, ticket, return and
 * warehouse ids; every field but id comes from the constructor.
 */
package com.prilano.traxdrive2.database.entities.events;

public class GeoEntryStationaryEvent {
    public long id;

    public long timestamp;
    public double longitude;
    public double latitude;

    public int ticketId;

    public int returnId;

    public int warehouseId;

    public int routeId;

    public int driverId;

    public int shipVendorId;

    /**
     * Of the nine arguments seven are ints, so swapping shipVendorId, routeId, ticketId, returnId
     * or warehouseId still compiles; callers must keep this exact order.
     */
    public GeoEntryStationaryEvent(int driverId, long timestamp, double latitude, double longitude,  int shipVendorId, int routeId, int ticketId, int returnId, int warehouseId) {
        this.driverId = driverId;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.shipVendorId = shipVendorId;
        this.routeId = routeId;
        this.ticketId = ticketId;
        this.returnId = returnId;
        this.warehouseId = warehouseId;
    }
}
