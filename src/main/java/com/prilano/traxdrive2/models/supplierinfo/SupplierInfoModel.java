/*
 * Holds the response of getSupplierInfo: route types, each with an optional tracker route and an
 * optional builder route. Both route kinds share Route's token, id and assigned driver.
 * getActiveRoute picks one of them, and getActiveDriver reads its assignee.
 */
package com.prilano.traxdrive2.models.supplierinfo;

import java.util.List;

public class SupplierInfoModel {

    public List<RouteType> routeTypes;

    public static class RouteType {
        public String name;
        public int id;
        public int sortId;
        public boolean opsRoute;
        public Tracker tracker;
        public Builder builder;

        /**
         * The tracker wins whenever both are present; the builder is used only when tracker is
         * null, and null is returned when both are absent.
         */
        public Route getActiveRoute() {
            if (tracker != null) {
                return tracker;
            } else if (builder != null) {
                return builder;
            }
            return null;
        }

        /**
         * Null when there is no active route or when the chosen route has no assigned entry.
         */
        public Assigned getActiveDriver() {
            Route activeRoute = getActiveRoute();
            if (activeRoute != null) {
                return activeRoute.assigned;
            }
            return null;
        }

        /**
         * Common base, so either subclass can be returned as the active route.
         */
        public static class Route {
            public String deviceToken;
            public int routeId;
            public Assigned assigned;
        }

        public static class Tracker extends Route {
            public Long shippedOut;
        }

        public static class Builder extends Route {
            public boolean assignedToMe;
        }

        public static class Assigned {
            public int id;
            public String name;
        }
    }
}
