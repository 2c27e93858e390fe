/*
 * Exit event for a stationary stop that has no location and can carry a route id plus copies of
 * ticket and return id lists.
 */
package com.prilano.traxdrive2.geofence.events;

import java.util.ArrayList;
import java.util.List;

public class StationaryExitEvent extends GeoEvent {
    private List<Integer> ticketIds;
    private List<Integer> returnIds;
    private int routeId;

    public StationaryExitEvent(long timestamp) {
        super(timestamp, null);
    }

    /**
     * Empty lists are not stored, so the matching getter returns null rather than an empty list,
     * and a null argument throws NullPointerException at isEmpty. The copies keep later changes to
     * the caller's lists out of the event.
     */
    public StationaryExitEvent withDeliveries(int routeId, List<Integer> ticketIds, List<Integer> returnIds) {
        this.routeId = routeId;
        if(!ticketIds.isEmpty()) {
            this.ticketIds = new ArrayList<>(ticketIds);
        }
        if(!returnIds.isEmpty()) {
            this.returnIds = new ArrayList<>(returnIds);
        }
        return this;
    }

    public List<Integer> getTicketIds() {
        return ticketIds;
    }

    public List<Integer> getReturnIds() {
        return returnIds;
    }

    public int getRouteId() {
        return routeId;
    }
}
