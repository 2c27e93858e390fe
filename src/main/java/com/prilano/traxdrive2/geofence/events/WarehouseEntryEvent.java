/*
 * Entry event for a warehouse geofence, adding the warehouse id to the base timestamp and
 * location.
 */
package com.prilano.traxdrive2.geofence.events;

import com.prilano.traxdrive2.models.Location;

public class WarehouseEntryEvent extends GeoEvent {
    public int warehouseId;

    public WarehouseEntryEvent(long timestamp, Location location, int warehouseId) {
        super(timestamp, location);
        this.warehouseId = warehouseId;
    }
}
