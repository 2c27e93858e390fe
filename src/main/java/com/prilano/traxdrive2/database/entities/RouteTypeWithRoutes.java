/*
 * Groups a RouteType with its RouteWithStops list, the top of a route type, route, stop, invoice
 * tree.
 */
package com.prilano.traxdrive2.database.entities;

import java.util.List;

public class RouteTypeWithRoutes {
    public RouteType routeType;

    public List<RouteWithStops> routes;
}
