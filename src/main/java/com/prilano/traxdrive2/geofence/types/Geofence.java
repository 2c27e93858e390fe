/*
 * Turns a stream of location fixes into transitions for one circular fence around a centre
 * location. processLocation compares each fix's distance from the centre with the radius, keeps
 * the raw state, entry time and entry-triggered flag, and reports INSIDE once entry is confirmed,
 * STATIONARY once the stay passes the threshold, and OUTSIDE on leaving after a confirmed entry.
 * Subclasses turn these transitions into events through entryEvent, stationaryEvent and exitEvent,
 * which can change the PersistedGeofenceState they are given.
 */
package com.prilano.traxdrive2.geofence.types;

import android.content.Context;

import com.prilano.traxdrive2.geofence.PersistedGeofenceState;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.events.StationaryExitEvent;
import com.prilano.traxdrive2.models.Location;

public abstract class Geofence {
    private static final String TAG = Geofence.class.getName();



    /**
     * Integer codes used both for the stored state and for LocationProcessedResponse.newState;
     * UNKNOWN in a response means no transition happened.
     */
    public class State {
        public static final int UNKNOWN = 0;
        public static final int OUTSIDE = 1;
        public static final int INSIDE = 2;
        public static final int STATIONARY = 3;
    }

    static public class LocationProcessedResponse {
        public int newState;
        public double distToFenceBoundary;
        LocationProcessedResponse(int newState, Double distToFenceBoundary) {
            this.newState = newState;
            this.distToFenceBoundary = distToFenceBoundary;
        }
    }

    public abstract GeoEvent entryEvent(PersistedGeofenceState geofenceState, Location location);

    public abstract GeoEvent exitEvent(PersistedGeofenceState geofenceState, Location location);

    public abstract GeoEvent stationaryEvent(Context context, PersistedGeofenceState geofenceState, Location location);

    /**
     * Builds the event before resetting the persisted stop, ticket and return ids, so the event
     * carries this visit's deliveries and the next visit starts empty.
     */
    protected GeoEvent getStationaryExitEvent(PersistedGeofenceState geofenceState) {
        // Only a stationary visit ends with a stationary exit; otherwise there is none (null) and
        // a fence with an exit of its own sends that one.
        if (!geofenceState.stationary)
            return null;
        StationaryExitEvent stationaryExitEvent = new StationaryExitEvent(System.currentTimeMillis()).withDeliveries(geofenceState.stopId, geofenceState.ticketIds, geofenceState.returnIds);
        geofenceState.resetStationaryAndDeliveries();

        return stationaryExitEvent;
    }

    /**
     * Shared with subclasses: location is the fence centre, and entryTime (epoch millis of the
     * first fix inside) is used as the stationary event's time.
     */
    protected Location location;
    protected boolean entryTriggered;
    protected long entryTime;

    private int state = State.UNKNOWN;
    private boolean stationary;
    private final int radius;
    private final int entryTriggerDurationSecs;
    private final int stationaryThresholdMins;


    public Geofence(Location location, int radius, int entryTriggerDurationSecs, int stationaryThresholdMins) {
        this.location = location;
        this.radius = radius;
        this.entryTriggerDurationSecs = entryTriggerDurationSecs;
        this.stationaryThresholdMins = stationaryThresholdMins;
    }

    //Returns the transition caused by this location, or UNKNOWN when nothing was triggered.
    public LocationProcessedResponse processLocation(Location location) {
        int currentState = state;
        Double distToFenceBoundary = 0.0;
        // Inside when the fix is within radius of the centre, boundary included.
        if (this.location.distanceTo(location) <= this.radius) {
            state = State.INSIDE;

            // First fix inside starts the entry clock; with a zero entry duration the entry is
            // confirmed on this same fix.
            if (currentState != State.INSIDE) {
                entryTime = System.currentTimeMillis();
                if (entryTriggerDurationSecs == 0) {
                    entryTriggered = true;
                    return new LocationProcessedResponse(State.INSIDE, distToFenceBoundary);
                }
            } else {
                if (!entryTriggered) {
                    // Whole seconds since the first fix inside. Example with a 30-second trigger:
                    // a fix 20 s in gives 20 and reports nothing, and a fix 35 s in gives 35 and
                    // reports INSIDE once.
                    if (((System.currentTimeMillis() - entryTime) / 1000) >= entryTriggerDurationSecs) {
                        entryTriggered = true;
                        return new LocationProcessedResponse(State.INSIDE, distToFenceBoundary);
                    }
                } else {
                    // Reached only after entry is confirmed, so STATIONARY can never come before
                    // INSIDE.
                    if (isStationary()) {
                        return new LocationProcessedResponse(State.STATIONARY, distToFenceBoundary);
                    }
                }
            }
        } else {
            if (currentState != State.OUTSIDE) {
                // The local copy keeps the old flag so the response can still be chosen after the
                // fields are cleared.
                boolean entryTriggered = this.entryTriggered;

                state = State.OUTSIDE;
                stationary = false;

                this.entryTriggered = false;
                entryTime = 0;

                // Leaving before entry was confirmed, or a first fix already outside, reports
                // UNKNOWN, so no exit follows an entry that was never reported.
                return new LocationProcessedResponse(entryTriggered ? State.OUTSIDE : State.UNKNOWN, distToFenceBoundary);
            }
        }

        return new LocationProcessedResponse(State.UNKNOWN, distToFenceBoundary);
    }

    private boolean isStationary() {
        // Example: a 5-minute threshold is 300000 ms, and the fence counts as stationary once the
        // time since entry is strictly greater than that.
        boolean isStationary = (System.currentTimeMillis() - entryTime) > (stationaryThresholdMins * 60 * 1000);
        // The stationary flag latches, so STATIONARY is reported once per visit; it is cleared
        // only when a fix falls outside.
        if (isStationary && !stationary) {
            stationary = true;
            return true;
        } else {
            return false;
        }
    }

    public int getState() {
        // An unconfirmed stay reads as UNKNOWN to callers; getInternalState gives the raw value.
        if (state == State.INSIDE && !entryTriggered) {
            return State.UNKNOWN;
        } else {
            return state;
        }
    }

    public int getInternalState() {
        return state;
    }

    public Location getLocation() {
        return location;
    }

}
