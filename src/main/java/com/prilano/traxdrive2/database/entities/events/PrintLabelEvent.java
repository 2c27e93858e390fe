/*
 * Ties a route to string coordinates; id stays 0 after construction.
 */
package com.prilano.traxdrive2.database.entities.events;

public class PrintLabelEvent {
    public long id;

    public String latitude;
    public String longitude;

    public int routeId;

    /**
     * Argument order is routeId, latitude, longitude.
     */
    public PrintLabelEvent(int routeId, String latitude, String longitude) {
        this.routeId = routeId;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
