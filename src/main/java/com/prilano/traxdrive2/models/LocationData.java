package com.prilano.traxdrive2.models;

/**
 * One buffered position of a driver; coordinates as text, timestamp in milliseconds.
 */
public class LocationData {
    public int driverId;
    public String latitude;
    public String longitude;
    public long timestamp;

    public LocationData(int driverId, String latitude, String longitude, long timestamp) {
        this.driverId = driverId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
