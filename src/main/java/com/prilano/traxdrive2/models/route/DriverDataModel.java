/*
 * Holds the response of getDriverRoutes: dealers and route types.
 */
package com.prilano.traxdrive2.models.route;

import java.util.List;

public class DriverDataModel {

    public List<Dealer> dealers;
    public List<RouteType> routeTypes;
}
