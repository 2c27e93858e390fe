/*
 * Holds only a driver id, plus an id the constructor leaves at 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class LocationEvent {
    public long id;

    public int driverId;

    public LocationEvent(int driverId) {
        this.driverId = driverId;
    }
}
