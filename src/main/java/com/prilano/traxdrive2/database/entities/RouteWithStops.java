/*
 * Pairs a Route with its list of StopWithInvoices; both references start null.
 */
package com.prilano.traxdrive2.database.entities;

import java.util.List;

public class RouteWithStops {
    public Route route;

    public List<StopWithInvoices> stops;
}
