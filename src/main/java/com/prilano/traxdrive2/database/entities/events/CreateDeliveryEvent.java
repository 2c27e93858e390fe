/*
 * Event record naming a stop and route; the constructor leaves id at 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class CreateDeliveryEvent {
    public long id;

    public int stopId;

    public int routeId;

    /**
     * stopEntryTime is a boxed Long and may be passed as null.
     */
    public Long stopEntryTime;

    public CreateDeliveryEvent(int stopId, int routeId, Long stopEntryTime) {
        this.stopId = stopId;
        this.routeId = routeId;
        this.stopEntryTime = stopEntryTime;
    }
}
