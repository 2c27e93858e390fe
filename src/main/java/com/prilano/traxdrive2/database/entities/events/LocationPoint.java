/*
 * One position sample with string coordinates and a timestamp, tied by eventId to another record.
 */
package com.prilano.traxdrive2.database.entities.events;

public class LocationPoint {
    public long id;

    public int driverId;

    public long eventId;

    /**
     * Coordinates are kept as strings, unlike the double fields of the Geo events.
     */
    public String latitude;
    public String longitude;
    public long timestamp;

    public LocationPoint(long eventId, int driverId, String latitude, String longitude, long timestamp) {
        this.eventId = eventId;
        this.driverId = driverId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
