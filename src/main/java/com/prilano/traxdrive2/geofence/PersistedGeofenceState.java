/*
 * Holds the geofence data carried between events: the fence type, location and start time, plus
 * stop, ticket, return and stationary fields. Only the first three go through toMap and fromMap.
 * The stop and stationary fields live only in memory and are cleared by
 * resetStationaryAndDeliveries.
 */
package com.prilano.traxdrive2.geofence;

import com.prilano.traxdrive2.models.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has all state that needs to be persisted in between events
 */
public class PersistedGeofenceState {
    //stopgeofences
    public String fenceType;
    public int stopId;
    public List<Integer> ticketIds = new ArrayList<>();
    public List<Integer> returnIds = new ArrayList<>();
    //used for storing current stop/events location
    public Location location;
    public Integer currentTicketId;
    public boolean stationary;
    public boolean stationaryByDelivery;
    public long startedTimestamp;

    private static final String FENCE_GEO_TYPE = "fenceType";
    private static final String LOCATION_LAT = "lat";
    private static final String LOCATION_LON = "lon";
    private static final String TIME_STAMP = "time";

    public PersistedGeofenceState() {
    }

    public PersistedGeofenceState(String geoType, Location geoLocation, long time) {
        this.fenceType = geoType;
        this.location = geoLocation;
        this.startedTimestamp = time;
    }

    public Map<String ,String > toMap() {
        Map<String, String> returnMap = new HashMap<>();
        returnMap.put(FENCE_GEO_TYPE, fenceType);
        // With no location, lat and lon are left out, and fromMap then rebuilds a null location.
        // For example, location (1.5, 2.0) at time 10 gives lat "1.5", lon "2.0" and time "10".
        if(location != null) {
            returnMap.put(LOCATION_LAT, String.valueOf(location.latitude));
            returnMap.put(LOCATION_LON, String.valueOf(location.longitude));
        }
        returnMap.put(TIME_STAMP, String.valueOf(startedTimestamp));
        return returnMap;
    }

    public static PersistedGeofenceState fromMap(Map<String, Object>  map) {
        // Every value must be a String or the cast throws. A missing time makes parseLong throw,
        // and a lat that is present without a lon throws when lon is parsed.
        String geofenceType = (String) map.get(FENCE_GEO_TYPE);
        String latString = (String) map.get(LOCATION_LAT);
        String lonString = (String) map.get(LOCATION_LON);
        String timeString = (String) map.get(TIME_STAMP);

        Location returnLoc = null;
        if (latString != null) {
            returnLoc = new Location(Double.parseDouble(latString), Double.parseDouble(lonString));
        }

        return  new PersistedGeofenceState(geofenceType, returnLoc, Long.parseLong(timeString));
    }

    public void resetStationaryAndDeliveries() {
        this.ticketIds.clear();
        this.returnIds.clear();
        stopId = 0;
        // Set to 0 rather than null, while fenceType, location and startedTimestamp are kept.
        currentTicketId = 0;
        stationary = false;
        stationaryByDelivery = false;
    }
}
