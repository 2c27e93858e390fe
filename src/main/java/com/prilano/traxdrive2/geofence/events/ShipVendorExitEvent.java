/*
 * Ship vendor exit event that carries only a timestamp; its location is always null.
 */
package com.prilano.traxdrive2.geofence.events;

public class ShipVendorExitEvent extends GeoEvent {
    public ShipVendorExitEvent(long timestamp) {
        super(timestamp, null);
    }
}
