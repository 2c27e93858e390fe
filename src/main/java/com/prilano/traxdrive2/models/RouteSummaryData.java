/*
 * Builds a route summary from a generic map. It converts the estimated route details, the actual
 * route details and each stop map into typed objects through GsonHandler. The getters and setters
 * hand these three references in and out without copying them.
 */
package com.prilano.traxdrive2.models;

import com.prilano.traxdrive2.utilities.GsonHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteSummaryData {
    public RouteDetailData estimateRouteData;
    public RouteDetailData actualRouteData;
    public List<RouteStopData> routeStops;

    /**
     * Expects the keys estimateRouteData, actualRouteData and routeStops. A value of another type
     * throws ClassCastException, and a missing routeStops list throws NullPointerException in the
     * loop.
     */
    public RouteSummaryData(Map<String, Object> data) {
        estimateRouteData = GsonHandler.convertToClassObject((Map) data.get("estimateRouteData"), RouteDetailData.class);
        actualRouteData = GsonHandler.convertToClassObject((Map) data.get("actualRouteData"), RouteDetailData.class);
        routeStops = new ArrayList<>();
        List<Map> stops = (List<Map>) data.get("routeStops");
        // Stops keep the order of the input list; for example, three maps give three RouteStopData
        // in the same order.
        for (Map stopData : stops) {
            RouteStopData stop = GsonHandler.convertToClassObject(stopData, RouteStopData.class);
            routeStops.add(stop);
        }
    }

    public RouteDetailData getEstimateRouteData() {
        return estimateRouteData;
    }

    public void setEstimateRouteData(RouteDetailData estimateRouteData) {
        this.estimateRouteData = estimateRouteData;
    }

    public RouteDetailData getActualRouteData() {
        return actualRouteData;
    }

    public void setActualRouteData(RouteDetailData actualRouteData) {
        this.actualRouteData = actualRouteData;
    }

    public List<RouteStopData> getRouteStops() {
        return routeStops;
    }

    public void setRouteStops(List<RouteStopData> routeStops) {
        this.routeStops = routeStops;
    }
}
