/*
 * Turns each new location into per-fence state changes. It covers a list of fixed geofences plus
 * one moving geofence, which is created at the first location and re-centred whenever the location
 * leaves it. newLocation feeds the location to the moving fence first and then to every fixed
 * fence in insertion order. It reports the moving fence only when no fixed fence was already
 * inside. Fences are added, matched by exact coordinates and removed by exact class, all on the
 * one list that getFences also hands out.
 */
package com.prilano.traxdrive2.geofence;

import android.util.Log;

import com.prilano.traxdrive2.geofence.types.Geofence;
import com.prilano.traxdrive2.geofence.types.MovingGeofence;
import com.prilano.traxdrive2.models.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofenceManager {
    private static final String TAG = GeofenceManager.class.getName();
    int movingFenceRadius;
    int stationaryThresholdMins;
    List<Geofence> fences = new ArrayList<>();
    MovingGeofence movingFence;

    public GeofenceManager(int movingFenceRadius, int stationaryThresholdMins) {
        this.movingFenceRadius = movingFenceRadius;
        this.stationaryThresholdMins = stationaryThresholdMins;
    }

    // fence states: 0 unchanged, 1 exiting, 2 entering, 3 stationary
    public List<NewFenceStates> newLocation(Location location) {
        Log.d(TAG, "Num geofences:"+fences.size());
        // Becomes true once any fixed fence is found INSIDE before this location is applied to it,
        // and it then suppresses the moving fence's report.
        boolean inforceFenceEntering = false;

        List<NewFenceStates> newFenceStates = new ArrayList<>();
        // The moving fence is updated even when its result will be suppressed, so it keeps
        // tracking the current position.
        int movingFenceState = processMovingFence(location);


        // process the rest of the fences
        for (Geofence fence : fences) {
            if (!inforceFenceEntering && fence.getInternalState() == Geofence.State.INSIDE) {
                inforceFenceEntering = true;
            }
            Geofence.LocationProcessedResponse response = fence.processLocation(location);
            // make objects for our new fence arrays
            NewFenceStates newFenceState = new NewFenceStates();
            if (response.newState == Geofence.State.INSIDE) {
                newFenceState.enteringFence = fence;
            } else if (response.newState == Geofence.State.STATIONARY) {
                newFenceState.stationaryFence = fence;
            } else if (response.newState == Geofence.State.OUTSIDE) {
                newFenceState.exitingFence = fence;
            }
            // One entry is added per fixed fence even when its new state matches none of the three
            // branches, which leaves all fields null, so callers must null-check each field.
            newFenceStates.add(newFenceState);
        }


        if (!inforceFenceEntering && movingFenceState != Geofence.State.UNKNOWN) {
            // make objects for our new fence arrays
            NewFenceStates newFenceState = new NewFenceStates();
            if (movingFenceState == Geofence.State.INSIDE) {
                newFenceState.enteringFence = movingFence;
            } else if (movingFenceState == Geofence.State.STATIONARY) {
                newFenceState.stationaryFence = movingFence;
            } else if (movingFenceState == Geofence.State.OUTSIDE) {
                newFenceState.exitingFence = movingFence;
            }
            newFenceStates.add(newFenceState);
        }
        return newFenceStates;
    }

    private int processMovingFence(Location location) {
        if (movingFence == null) {
            movingFence = new MovingGeofence(location, movingFenceRadius, stationaryThresholdMins);
        }

        Geofence.LocationProcessedResponse response = movingFence.processLocation(location);

        // move the geofence if it state is now exiting
        int newState = Geofence.State.UNKNOWN;
        if (response.newState != Geofence.State.UNKNOWN) {
            newState = response.newState;
            // On exit the fence is re-centred on this location and fed it once more, so its state
            // is taken from the new centre. That second response is discarded and OUTSIDE is still
            // returned.
            if (response.newState == Geofence.State.OUTSIDE) {
                movingFence.moveTo(location);
                movingFence.processLocation(location);
            }
        }
        return newState;
    }

    public boolean containsGeofenceAtLocation(Location location) {

        for (Geofence fence : fences) {
            // Uses exact double comparison, so a fence off by any amount does not match, and the
            // moving fence is never checked.
            if (fence.getLocation().latitude == location.latitude &&
                    fence.getLocation().longitude == location.longitude) {
                return true;
            }
        }
        return false;
    }

    public void addGeofence(Geofence geofence) {
        fences.add(geofence);
    }

    public void removeGeofencesOfType(Class<? extends Geofence> c) {
        Iterator<Geofence> fenceList = fences.iterator();
        while (fenceList.hasNext()){
            Geofence fence = fenceList.next();
            // getClass().equals matches the exact class only, so fences of a subclass of c are
            // kept. Removing through the iterator avoids a ConcurrentModificationException.
            if (fence.getClass().equals(c)){
                fenceList.remove();
            }
        }
    }

    public List<Geofence> getFences() {
        return this.fences;
    }

    public static class NewFenceStates {
        public Geofence enteringFence;
        public Geofence stationaryFence;
        public Geofence exitingFence;
    }
}
