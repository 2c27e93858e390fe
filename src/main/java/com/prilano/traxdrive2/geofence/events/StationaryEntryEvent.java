/*
 * Entry event for a stationary stop with five optional ids, filled by chained with-methods that
 * each set one field and return this. Any id that is never set stays 0, so a reader can't tell an
 * unset id from an id that really is 0.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public class StationaryEntryEvent extends GeoEvent{
    public int shipVendorId;
    public int routeId;
    public int ticketId;
    public int returnId;
    public int warehouseId;
    public StationaryEntryEvent(long timestamp, Location location) {
        super(timestamp, location);
    }

    public StationaryEntryEvent withShipVendorId(int shipVendorId) {
        this.shipVendorId = shipVendorId;
        return this;
    }

    public StationaryEntryEvent withRouteId(int routeId) {
        this.routeId = routeId;
        return this;
    }

    public StationaryEntryEvent withTicketId(int ticketId) {
        this.ticketId = ticketId;
        return this;
    }

    public StationaryEntryEvent withReturnId(int returnId) {
        this.returnId = returnId;
        return this;
    }

    public StationaryEntryEvent withWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
        return this;
    }
}
