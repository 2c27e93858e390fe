/*
 * Plain record of one route, with no constructor or logic.
 */
package com.prilano.traxdrive2.database.entities;

import java.sql.Timestamp;

public class Route {
    public int routeId;

    public int routeTypeId;

    public Timestamp routeStarted;

    /**
     * etaSeconds and etaMeters are boxed, so either can be null while the int fields cannot.
     */
    public Integer etaSeconds;

    public Integer etaMeters;

    public int status;
}
