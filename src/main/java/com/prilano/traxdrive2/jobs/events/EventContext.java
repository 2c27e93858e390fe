/*
 * Bundles what event handlers share: the Android Context, the database from
 * AppDatabase.getDatabase and a RoutesRepository built on that same database, all fixed at
 * construction. It also supplies per-driver bearer tokens and a Gson encoding for geofence events.
 */
package com.prilano.traxdrive2.jobs.events;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.models.Location;

public class EventContext {
    private RoutesRepository routesRepository;
    private AppDatabase appDatabase;
    private Context context;

    public EventContext(Context context) {
        this.context = context;
        this.appDatabase = AppDatabase.getDatabase(context);
        this.routesRepository = new RoutesRepository(this.appDatabase);
    }

    public RoutesRepository getRoutesRepository() {
        return routesRepository;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public Context getContext() {
        return context;
    }

    public String getAccessToken(int driverId) {
        // Looks up the driver's auth row on every call, so the latest stored token is used. The
        // result is Bearer, a space, then the token.
        return "Bearer " + appDatabase.authDAO().findByDriverId(driverId).accessToken;
    }

    public static String getJsonData(GeoEvent event) {
        // Location values are encoded through Location.JsonLocationAdapter, and a new Gson is
        // built on each call.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Location.class, new Location.JsonLocationAdapter());
        Gson gson = gsonBuilder.create();
        return gson.toJson(event);
    }
}
