/*
 * Records a route's start Timestamp, its routeId and a shipOnly flag.
 */
package com.prilano.traxdrive2.database.entities.events;

import java.sql.Timestamp;

public class StartRouteEvent {
    public long id;

    public Timestamp routeStarted;

    public int routeId;

    public boolean shipOnly;

    /**
     * The empty constructor leaves routeStarted null, routeId 0 and shipOnly false.
     */
    public StartRouteEvent() {

    }

    public StartRouteEvent(Timestamp routeStarted, int routeId, boolean shipOnly) {
        this.routeStarted = routeStarted;
        this.routeId = routeId;
        this.shipOnly = shipOnly;
    }
}
