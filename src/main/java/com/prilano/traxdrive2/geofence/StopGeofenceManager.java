/*
 * Tracks route stops as circular geofences and turns location updates into entry and exit events
 * recorded through RoutesRepository. Callers fill the list with addStop or clearStops, then pass
 * positions to newLocation, or force events with sendStopEntry, updateShopFences and
 * closeShopFencesWhenFinishingRoute. An exit from a stop that is not yet delivered marks it
 * delivered and, when geofence delivery is enabled in settings, tries an automatic delivery on a
 * background thread. The constructor installs onDelivery as the shared delivery listener, so a
 * finished delivery reported through SharedManager sends that stop's pending exit event.
 */
package com.prilano.traxdrive2.geofence;

import android.content.Context;
import android.content.Intent;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.delivery.DeliveryHandler;
import com.prilano.traxdrive2.models.DeliverySettings;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StopGeofenceManager {
    final Context context;
    /**
     * Compared against Location.distanceTo results; a distance exactly equal to the radius still
     * counts as inside.
     */
    private final int radius;
    /**
     * Stop objects are changed in place, since sendExitEvent sets delivered on these same objects,
     * and getStopFences returns this list itself rather than a copy.
     */
    List<Stop> stopFences = new ArrayList<>();
    private final RoutesRepository routesRepository;
    private final int driverId;

    StopGeofenceManager(Context context, int geofenceRadius) {
        AppDatabase db = AppDatabase.getDatabase(context);
        routesRepository = new RoutesRepository(db);
        driverId = Globals.getDriverIdOnly(context);
        this.context = context;
        radius = geofenceRadius;
        // Replaces whatever listener SharedManager held before, so the most recently constructed
        // manager receives delivery callbacks.
        SharedManager.getInstance().deliveryListener = this::onDelivery;
    }

    public void newLocation(Location location) {
        // Stops without coordinates are skipped. An entry is sent only for a stop that is neither
        // delivered nor flagged inside, and an exit only for a stop flagged inside with no exit
        // date. Example: with radius 100, a distance of 100 takes the entry path, while a distance
        // of 101 with inside true and exitDate null sends an exit.
        for(Stop f: stopFences) {
            if(f.latitude == null || f.longitude == null)
                continue;
            Location stopLocation = new Location(f.latitude, f.longitude);
            double dist = stopLocation.distanceTo(location);
            if(dist <= radius) {
                if(!f.delivered && !f.inside)
                    sendEntryEvent(location, f);
            }
            else {
                if(f.inside && f.exitDate == null)
                    sendExitEvent(location, f);
            }
        }
    }

    /**
     * Forces an entry for one stop, but only if it is within the radius, undelivered and has no
     * entry date yet; the break stops after the first match.
     */
    public void sendStopEntry(int stopId, Location location) {
        for(Stop f: stopFences) {
            if(f.latitude == null || f.longitude == null)
                continue;
            Location stopLocation = new Location(f.latitude, f.longitude);
            double dist = stopLocation.distanceTo(location);
            //If stop is close enough and not delivered
            if(dist <= radius && !f.delivered && f.stopId == stopId && f.entryDate == null) {
                sendEntryEvent(location, f);
                break;
            }
        }
    }

    public void updateShopFences(int deliveredStopId) {
        // The current location is read again on each pass, and while it is null no events are sent
        // at all. A stop can match only one of the two branches because they need opposite
        // delivered values, and the stop passed in is skipped by both.
        for (Stop f : stopFences) {
            // Re-sends entry for undelivered stops still inside and exit for delivered ones, except the given stop
            android.location.Location myLocation = SharedManager.getInstance().currentLocation;
            if (myLocation != null) {
                // StopFence is not delivered and inside
                if( !f.delivered && f.inside && f.stopId != deliveredStopId) {
                    Location location = new Location(myLocation.getLatitude(), myLocation.getLongitude());
                    sendEntryEvent(location, f);
                }
                // StopFence is delivered and still inside
                if( f.delivered && f.inside && f.stopId != deliveredStopId) {
                    Location location = new Location(myLocation.getLatitude(), myLocation.getLongitude());
                    sendExitEvent(location, f);
                }
            }
        }
    }

    public void closeShopFencesWhenFinishingRoute() {
        for(Stop f : stopFences) {
            // This is called when route is finished, so all delivered ones must have exit geofence
            android.location.Location myLocation = SharedManager.getInstance().currentLocation;
            if (myLocation != null) {
                // Only delivered stops that entered but never exited get an exit here; because
                // they are already delivered, sendExitEvent starts no automatic delivery for them.
                if(f.delivered && f.entryDate != null && f.exitDate == null ) {
                    Location location = new Location(myLocation.getLatitude(), myLocation.getLongitude());
                    sendExitEvent(location, f);
                }
            }
        }
    }

    private void sendEntryEvent(Location location, Stop stopFence){
        // The timestamp is taken when the event is sent, not from the location fix.
        routesRepository.createGeoEntryShopEvent(context, this.driverId, System.currentTimeMillis(), location.latitude, location.longitude, stopFence.stopId);
    }

    private void sendExitEvent(Location location, Stop stopFence){
        routesRepository.createGeoExitShopEvent(context, this.driverId, System.currentTimeMillis(), stopFence.stopId, true, location.latitude, location.longitude);
        // Setting delivered after the delivery attempt starts keeps newLocation from sending a new
        // entry for this stop and keeps a later exit from starting a second delivery.
        if(!stopFence.delivered) {
            handlePocketDelivery(stopFence.stopId, stopFence.routeId);
            stopFence.delivered = true;
        }
    }

    private void handlePocketDelivery(int stopId, int routeId){
        // The whole automatic delivery is skipped unless geofence delivery is enabled.
        if(Globals.getGeofenceDelivery(context)) {
            AppDatabase db = AppDatabase.getDatabase(context);
            RoutesRepository repo = new RoutesRepository(db);
            // Observable.just runs the lambda once on the io scheduler, so the database queries
            // stay off the caller's thread; any error is only printed.
            Observable.just(true).
                    subscribeOn(Schedulers.io()).
                    subscribe((o) -> {
                        // If a delivery already exists for this stop, nothing more is done, so a
                        // stop that was delivered by hand is not delivered again.
                        if(repo.getDelivery(stopId) == null) {
                            String signatureOption = Globals.getDeliverySettingTdSignature(this.context);
                            String photoOption = Globals.getDeliverySettingTdPhotos(this.context);
                            String scanLabelOption = Globals.getDeliverySettingTdScanLabel(this.context);
                            DeliverySettings settings = new DeliverySettings(signatureOption, photoOption, scanLabelOption);
                            // This local named context hides the field, which is why the Android
                            // Context is reached as this.context and
                            // StopGeofenceManager.this.context below.
                            DeliveryContext context = DeliveryContext.newContext(settings).setDeliveryId(stopId).setRouteId(routeId);
                            List<InvoiceData> datas = new ArrayList<>();
                            // Every invoice of the stop is converted to InvoiceData so the
                            // delivery context can validate it and sort out COD invoices.
                            for(InvoiceWithParts i : repo.getStopStatic(stopId).invoices) {
                                datas.add(InvoiceData.createInvoiceDataFromInvoiceEntity(i.invoice));
                            }
                            context.setInvoices(datas);
                            // A delivery request is sent only when the context validates and holds
                            // no COD invoices; in every other case the method ends without a
                            // request.
                            if(context.validate()) {
                                //Only deliver if there are no COD invoices
                                if(context.codInvoices == null || context.codInvoices.isEmpty()) {
                                    DeliveryHandler.newDelivery(this.context.getApplicationContext(), context, new DeliveryHandler.DeliveryRequestFinishedListener() {
                                        @Override
                                        public void finishedDeliveryRequest() {
                                            try {
                                                notifyGeofenceDeliveryListener(context, stopId, routeId);
                                                // On success the shared listener is told first, then
                                                // RoutesActivity is brought up; CLEAR_TOP with
                                                // SINGLE_TOP reuses an existing instance in the task
                                                // instead of stacking a new one. Exceptions are
                                                // printed so they do not escape the callback.
                                                Intent intent = new Intent(StopGeofenceManager.this.context, RoutesActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                StopGeofenceManager.this.context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void failedDeliveryRequest(String message) {

                                        }

                                        @Override
                                        public void unauthorizedDeliveryRequest() {

                                        }
                                    }).deliver();
                                }
                            }
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * The invoices are copied into a new list, so the DeliveryData does not share the context's
     * list.
     */
    final void notifyGeofenceDeliveryListener(DeliveryContext context, int stopId, int routeId) {
        DeliveryListener listener = SharedManager.getInstance().deliveryListener;
        if(listener != null) {
            listener.onDelivery(new DeliveryListener.DeliveryData(stopId, new ArrayList<>(context.invoices), routeId));
        }
    }

    private void onDelivery(DeliveryListener.DeliveryData data) {
        //Send exit for the delivered stop if it has not exited yet
        android.location.Location lastLocation = SharedManager.getInstance().currentLocation;
        // With no known position, the exit is recorded at 0.0, 0.0.
        Location location = lastLocation != null ? Location.fromAndroidLocation(lastLocation) : new Location(0.0,0.0);
        for(Stop f: stopFences) {
            // Only the first stop with this id that is delivered but not exited gets an exit;
            // since it is already delivered, sendExitEvent starts no further delivery.
            if(f.stopId == data.stopId && f.delivered && f.exitDate == null) {
                sendExitEvent(location, f);
                break;
            }
        }
    }

    public void clearStops(){
        stopFences.clear();
    }

    public void addStop(Stop stopFence) {
        stopFences.add(stopFence);
    }

    /**
     * The callback type held by SharedManager; DeliveryData carries the stop id, its invoices and
     * the route id.
     */
    public interface DeliveryListener {
        class DeliveryData {
            public int stopId;
            public List<InvoiceData> invoices;
            public int routeId;

            public DeliveryData(int stopId, List<InvoiceData> invoices, int routeId) {
                this.stopId = stopId;
                this.invoices = invoices;
                this.routeId = routeId;
            }
        }

        void onDelivery(DeliveryData data);
    }

    /**
     * Returns the live list, so a caller's edits change which stops the other methods check.
     */
    public List<Stop> getStopFences() {
        return stopFences;
    }
}
