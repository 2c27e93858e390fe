/*
 * Models the server's on-duty reply: a status, an unread-messages flag and three nested settings
 * groups, parsed from JSON in one call. The nested static classes mirror the JSON nesting, down to
 * the Location values for each warehouse and the ship vendor, which is why parsing needs a custom
 * adapter.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.GsonBuilder;

import java.util.List;

public class OnDutyResponse {
    public String status;
    public boolean hasUnreadMessages;
    public DealerSettings config;
    public LocationSettings locationSettings;
    public GeofenceConfig geofenceConfig;

    public static OnDutyResponse parseResponse(String jsonResponse) {
        GsonBuilder builder = new GsonBuilder();
        // Every Location in the tree, including warehouse and ship vendor locations, goes through
        // this adapter instead of Gson's reflective mapping.
        builder.registerTypeAdapter(Location.class, new Location.JsonLocationAdapter());

        // Gson returns null for null or empty input and throws on malformed JSON.
        OnDutyResponse result = builder.create().fromJson(jsonResponse, OnDutyResponse.class);

        return result;
    }

    public static class GeofenceConfig {
        public boolean geofenceDelivery;
        public int stationaryMins;
        public int radiusMeters;
        public int entryDelaySecs;
        public OnDutyResponse.GeofenceConfig.Places places;

        public static class Places {
            public ShipVendor shipVendor;
            public List<OnDutyResponse.GeofenceConfig.Places.Warehouse> warehouses;

            public static class Warehouse {
                public int id;
                public Location location;
            }

            public static class ShipVendor {
                public int id;
                public Location location;
            }
        }
    }

    public static class LocationSettings {
        public int locationUpdateInterval;
        public int maxTimeToKeepLocationDataHour;
        public int maxLocationPartitionSize;
    }

    public static class DealerSettings {
        public int finishRouteDistanceFromWarehouse;
        public String tdPhotos;
        public String tdScanLabel;
        public String tdScanLabelAtLoading;
        public String tdSignature;
    }
}
