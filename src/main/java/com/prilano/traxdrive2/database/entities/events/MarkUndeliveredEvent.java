/*
 * Same fields as CreateDeliveryEvent: stop, route and a stop entry time; id stays 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class MarkUndeliveredEvent {
    public long id;

    public int stopId;

    public int routeId;

    /**
     * Boxed Long, so null is accepted here.
     */
    public Long stopEntryTime;

    public MarkUndeliveredEvent(int stopId, int routeId, Long stopEntryTime) {
        this.stopId = stopId;
        this.routeId = routeId;
        this.stopEntryTime = stopEntryTime;
    }
}
