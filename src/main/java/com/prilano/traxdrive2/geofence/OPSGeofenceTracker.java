package com.prilano.traxdrive2.geofence;

import android.content.Context;
import android.util.Log;

import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.geofence.types.ShipVendorGeofence;
import com.prilano.traxdrive2.geofence.types.WarehouseGeofence;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.util.List;

/**
 * The main entry point into geofencing in the app. Builds the ship vendor, warehouse and stop geofences
 * from the given configuration and passes new locations through them.
 */
public class OPSGeofenceTracker {
    private static final String LOGGER_TAG = OPSGeofenceTracker.class.getName();
    /**
     * These are static, so every new tracker overwrites them for all instances. The defaults here
     * apply only until the first tracker is built. Units are seconds, meters and minutes.
     */
    static private int entryTriggerDurationSecs = 30;
    static private int radius = 100;
    static private int stationaryThresholdMins = 1;
    private final GeofenceManager geofenceManager;
    private final OPSGeofenceEventDispatcher eventDispatcher;
    private final StopGeofenceManager stopGeofenceManager;
    private final Context context;
    PersistedGeofenceState state;


    public OPSGeofenceTracker(Context context, OnDutyResponse.GeofenceConfig geofenceConfig) {
        this.context = context;
        // These assignments write the shared static fields above.
        this.entryTriggerDurationSecs = geofenceConfig.entryDelaySecs;
        this.stationaryThresholdMins = geofenceConfig.stationaryMins;
        this.radius = geofenceConfig.radiusMeters;
        // The managers are built after the config is read, so they take the configured radius and
        // stationary threshold.
        this.geofenceManager = new GeofenceManager(radius, stationaryThresholdMins);
        this.stopGeofenceManager = new StopGeofenceManager(context, radius);
        this.eventDispatcher = new OPSGeofenceEventDispatcher(context);
        this.state = new PersistedGeofenceState();

        // Runs after geofenceManager exists, since the place fences are added to it.
        addPlaces(geofenceConfig);

        // assign the geoFence so we can leverage it throughout the app
        SharedManager.getInstance().stopGeofenceManager = stopGeofenceManager;
    }

    /**
     * Iterates through all geofences and passes through any new locations that have arrived for this user.  Upon the geofence
     * state changing, a location event may be dispatched and sent to the server.
     *
     * @param location the newly received location
     */
    public void newLocation(Location location) {
        /// update the geofences with the location information provided
        stopGeofenceManager.newLocation(location);
        // Stop fences have already seen this location before the place fences and the moving
        // fence.
        List<GeofenceManager.NewFenceStates> newStates = geofenceManager.newLocation(location);
        // dispatch geofence state change
        for (GeofenceManager.NewFenceStates newFenceState : newStates) {
            // Each result has at most one non-null field, set by GeofenceManager. A fence that
            // returns a null event dispatches nothing.
            if (newFenceState.exitingFence != null) {
               // All fences share this one state object.
               GeoEvent geoEvent = newFenceState.exitingFence.exitEvent(this.state, location);
               if (geoEvent != null) {
                   eventDispatcher.dispatch(geoEvent);
               }
            }

            if (newFenceState.enteringFence != null) {
                GeoEvent geoEvent = newFenceState.enteringFence.entryEvent(this.state, location);
                if (geoEvent != null) {
                    eventDispatcher.dispatch(geoEvent);
                }
            }

            // dispatch stationary
            if (newFenceState.stationaryFence != null) {
                GeoEvent geoEvent = newFenceState.stationaryFence.stationaryEvent(context, this.state, location);
                if (geoEvent != null) {
                    eventDispatcher.dispatch(geoEvent);
                }
            }
        }
    }


    public void addShopGeofences(List<RouteTypeWithRoutes> routeList) {
        // Clears earlier stops, so each call replaces the whole set. Only routes with routeStarted
        // set get stop fences.
        stopGeofenceManager.clearStops();
        for (RouteTypeWithRoutes routeType : routeList) {
            for (RouteWithStops route : routeType.routes) {
                if (route.route.routeStarted != null) {
                    Log.d(LOGGER_TAG, "Adding geofences for route:" + routeType.routeType.routeName);
                    for (StopWithInvoices stop : route.stops){
                        stopGeofenceManager.addStop(stop.stop);
                    }
                }
            }
        }
    }

    /**
     * Replaces any existing ship vendor geofence with one at the ship to vendor location
     * @param shipVendorId id of the ship to vendor
     * @param location map location of the ship to vendor
     */
    private void addShipVendorGeoFence(int shipVendorId, Location location) {
        // Keeps at most one ship vendor fence.
        geofenceManager.removeGeofencesOfType(ShipVendorGeofence.class);
        ShipVendorGeofence shipVendorGeofence = new ShipVendorGeofence(location,
                radius, entryTriggerDurationSecs, stationaryThresholdMins, shipVendorId);
        geofenceManager.addGeofence(shipVendorGeofence);
    }


    /**
     * Creates a geofence at each warehouse if one does not already exist at that location
     * @param warehouses list of warehouses from api
     */
    private void addWarehouseGeofence(List<OnDutyResponse.GeofenceConfig.Places.Warehouse> warehouses) {
        for (OnDutyResponse.GeofenceConfig.Places.Warehouse warehouse : warehouses) {
            // Skipped when a fence of any type already sits at exactly these coordinates. Because
            // addPlaces adds the ship vendor fence first, a warehouse at the same spot gets no
            // fence.
            if (!geofenceManager.containsGeofenceAtLocation(warehouse.location)) {
                WarehouseGeofence warehouseGeofence = new WarehouseGeofence(warehouse.location,
                        radius, entryTriggerDurationSecs, stationaryThresholdMins, warehouse.id);
                geofenceManager.addGeofence(warehouseGeofence);
            }
        }
    }


    /**
     * Builds the shipvendor and warehouse geofences
     * @param geofenceConfig geofence configuration from api
     */
    private void addPlaces(OnDutyResponse.GeofenceConfig geofenceConfig) {
        // add sv fence
        OnDutyResponse.GeofenceConfig.Places.ShipVendor shipVendor = geofenceConfig.places.shipVendor;
        // A latitude of exactly 0 is treated as no location. places and shipVendor must be
        // non-null.
        if (shipVendor.location != null && shipVendor.location.latitude != 0) {
            addShipVendorGeoFence(shipVendor.id, shipVendor.location);
        }

        // add warehouse fences
        addWarehouseGeofence(geofenceConfig.places.warehouses);
    }

    public GeofenceManager getGeofenceManager() {
        return geofenceManager;
    }
}
