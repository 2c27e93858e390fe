/*
 * Queues geofence events and turns each queued event into the matching RoutesRepository call,
 * chosen by its runtime type. dispatch appends the event and then drains the whole queue, so
 * events go out in arrival order and the list is normally empty again on return. The class also
 * serves as a delegate for response callbacks: a success clears the stop geofence tickets, and an
 * unauthorized reply marks the user as logged out.
 */
package com.prilano.traxdrive2.geofence;

import android.content.Context;
import android.util.Log;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorEntryEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorExitEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.geofence.events.StationaryExitEvent;
import com.prilano.traxdrive2.geofence.events.WarehouseEntryEvent;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends a {@link GeoEvent} to our API.
 */
class OPSGeofenceEventDispatcher implements CommonInterfaces.GeoEventDelegate, CommonInterfaces.TokenRefreshDelegate {

    private static final String TAG = OPSGeofenceEventDispatcher.class.getName();
    Context context;
    List<GeoEvent> events = new ArrayList<>();

    public OPSGeofenceEventDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(GeoEvent geoEvent) {
        events.add(geoEvent);
        dispatchEvents();
    }

    private void dispatchEvents() {
        Iterator<GeoEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            GeoEvent event = iterator.next();
            // The driver id, the database and a fresh repository are looked up for every event
            // rather than once per drain.
            int userId = Globals.getDriverIdOnly(context);
            AppDatabase db = AppDatabase.getDatabase(context);
            RoutesRepository routesRepository = new RoutesRepository(db);
            if (event instanceof ShipVendorEntryEvent) {
                ShipVendorEntryEvent data = (ShipVendorEntryEvent)event;
                routesRepository.createGeoEntryShipVendorEvent(context, userId, data.timestamp, data.location.latitude, data.location.longitude);
            } else if (event instanceof ShipVendorExitEvent) {
                ShipVendorExitEvent data = (ShipVendorExitEvent)event;
                routesRepository.createGeoExitShipVendorEvent(context, userId, data.timestamp);
            } else if (event instanceof StationaryEntryEvent) {
                StationaryEntryEvent data = (StationaryEntryEvent)event;
                routesRepository.createGeoEntryStationaryEvent(context, userId, data);
            } else if (event instanceof StationaryExitEvent) {
                StationaryExitEvent data = (StationaryExitEvent)event;
                routesRepository.createGeoExitStationaryEvent(context, userId, data);
            } else if (event instanceof WarehouseEntryEvent) {
                routesRepository.createGeoEntryWarehouseEvent(context, userId, (WarehouseEntryEvent)event);
            }
            // An event of any other GeoEvent type reaches this point without a repository call and
            // is only logged and dropped.
            Log.d(TAG, event.toString());
            // Removal comes after the repository call, so if that call throws, the event stays
            // queued and is retried at the head of the next dispatch.
            iterator.remove();
        }
    }

    @Override
    public void onEventResponse(boolean success) {
        // A failed response is ignored here and nothing is retried.
        if (success) {
            Globals.removeStopGeoFenceTickets(this.context);
        }
    }

    @Override
    public void reloadAPI(String error) {

    }

    @Override
    public void handleUnauthorized() {
        SharedManager.isLoggedOut = true;
    }

    @Override
    public void handleErrorResponse(String errorMessage) {

    }
}
