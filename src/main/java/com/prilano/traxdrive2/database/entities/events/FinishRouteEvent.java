/*
 * Event record naming one route; id stays 0 after construction.
 */
package com.prilano.traxdrive2.database.entities.events;

public class FinishRouteEvent {
    public long id;

    public int routeId;

    public FinishRouteEvent(int routeId) {
        this.routeId = routeId;
    }
}
