/*
 * Keeps the app database's copy of the driver's routes in step with the server and records each
 * driver action as a pending upload. refreshModel first pushes queued deliveries, then fetches the
 * routes and rewrites the route, stop, invoice, part and print-label tables in one transaction.
 * Each create method runs on an RxJava io thread, writes a typed event row and a matching
 * DeliveryEvent queue row in one transaction, then flushEvents enqueues the unique
 * DeliveryUploadWorker job. Each matching remove method deletes that pair again. The remaining
 * methods read routes and label-scan counts to decide whether loading or a stop is complete.
 */
package com.prilano.traxdrive2.database.repositories;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.AuthDAO;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.DeliveryImageDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.database.entities.Invoice;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Part;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithRoute;
import com.prilano.traxdrive2.database.entities.PrintLabelWithStop;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.entities.auth.AuthToken;
import com.prilano.traxdrive2.database.entities.delivery.CODInvoice;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.entities.events.CreateDeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.FinishRouteEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryWarehouseEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.LocationEvent;
import com.prilano.traxdrive2.database.entities.events.LocationPoint;
import com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent;
import com.prilano.traxdrive2.database.entities.events.OnDutyEvent;
import com.prilano.traxdrive2.database.entities.events.PrintLabelEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.database.entities.events.StationaryInvoice;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;
import com.prilano.traxdrive2.geofence.StopGeofenceManager;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.geofence.events.StationaryExitEvent;
import com.prilano.traxdrive2.geofence.events.WarehouseEntryEvent;
import com.prilano.traxdrive2.jobs.DeliveryUploadWorker;
import com.prilano.traxdrive2.models.CodInvoiceData;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.models.LocationData;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ShipRouteData;
import com.prilano.traxdrive2.models.StopGeoFenceTicket;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.models.route.Dealer;
import com.prilano.traxdrive2.models.route.DriverDataModel;
import com.prilano.traxdrive2.models.route.RouteType;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums.ConnectionPref;
import com.prilano.traxdrive2.utilities.Enums.ScanType;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances hold no state beyond the three DAOs, so several repositories built on the same
 * database see the same rows. The static helpers at the bottom create their own database handle
 * and, in dataMigrationInit, their own repository.
 */
public class RoutesRepository {
    public static final String TAG = "RoutesRepository";

    /**
     * Route, stop, invoice, part, print-label, delivery and part-discrepancy tables. This field is
     * package-private, so other classes in this package can reach it.
     */
    final RouteDAO routeDAO;
    /**
     * Typed event tables, their child rows (location points, stationary invoices) and the generic
     * DeliveryEvent queue that the upload worker reads.
     */
    private final DeliveryEventDao eventDao;
    /**
     * Per-driver auth tokens, written only through insertAuthToken.
     */
    private final AuthDAO authDAO;

    /**
     * The DAOs are taken from the given database, but transactions below are opened on
     * AppDatabase.getDatabase(context). DAO calls therefore share those transactions only when
     * this repository was built from that same database instance.
     */
    public RoutesRepository(AppDatabase database) {
        routeDAO = database.routeDao();
        eventDao = database.getDeliveryEventDao();
        authDAO = database.authDAO();
    }

    public LiveData<List<RouteTypeWithRoutes>> getRouteTypeWithRoutes() {
        return routeDAO.getRouteTypesWithRoutes();
    }

    /**
     * Same shape as getRouteTypeWithRoutes; which route types count as active is decided entirely
     * by the DAO query.
     */
    public LiveData<List<RouteTypeWithRoutes>> getActiveRouteTypeWithRoutes() {
        return routeDAO.getActiveRouteTypesWithRoutes();
    }

    /**
     * Leaf tables are cleared before their parents, so at no step does a part, label, invoice or
     * stop outlive the row it points to. Delivery, COD, discrepancy and event tables are left
     * alone, so unsent driver work survives a refresh. This method opens no transaction itself;
     * refreshModel calls it inside one.
     */
    public void deleteModel() {
        routeDAO.deleteAllParts();
        routeDAO.deleteAllPrintLabels();
        routeDAO.deleteAllInvoices();
        routeDAO.deleteAllStops();
        routeDAO.deleteAllRoutes();
        routeDAO.deleteAllRouteTypes();
    }

    /**
     * Callbacks on status may arrive on the caller's thread (no connection), on an io thread, or
     * on the Retrofit callback thread. Exactly one of onFinish or onError is called for each
     * completed run.
     */
    public void refreshModel(Context context, ModelRefreshStatus status){
        boolean downloadingOverWIFIOnly = Globals.getConnectionPref(context) == ConnectionPref.WIFIONLY.ordinal();
        boolean dataConnected = Globals.isDataConnected(context);
        boolean wifiConnected = Globals.isWifiOnAndConnected(context);
        // Example: preference WIFIONLY, mobile data on, WiFi off gives (true && false) || false,
        // so onError fires without any network call. With WiFi connected, the preference no longer
        // matters.
        if ((dataConnected && !downloadingOverWIFIOnly) || (wifiConnected)) {
            Integer shipRouteId = null;
            // A route id filter is sent only for QR logins that have stored ship-route data. In
            // every other case null is passed and the server chooses the routes.
            if(Globals.isQRLogin(context)){
                ShipRouteData shipRouteData = Globals.getShipRouteData(context);
                if (shipRouteData != null) {
                    shipRouteId = shipRouteData.shipRouteId;
                }
            }
            // The lambdas and the anonymous Callback below need an effectively final variable, and
            // shipRouteId is assigned twice.
            final Integer shipRouteIdFinal = shipRouteId;

            // Pending deliveries are uploaded before anything is downloaded. Routes are fetched
            // only when that upload returns true. When it returns false, onError is called.
            Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
                // The boolean result decides the branch, so this call finishes on the io thread
                // before any download starts.
                if (DeliveryUploadWorker.doUploadDelivery(context, false)) {
                    RestApiManager.getDriverRoutes(context, shipRouteIdFinal).enqueue(new Callback<DriverDataModel>() {
                        // On Android, Retrofit delivers this callback on the main thread, which is
                        // why the database work is moved off it just below.
                        @Override
                        public void onResponse(final Call<DriverDataModel> call,final Response<DriverDataModel> response) {
                            if (response.isSuccessful()) {
                                // The bulk delete and insert must not run on the main thread, so
                                // the response body is captured and processed on an io thread.
                                Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean1 -> {
                                    DriverDataModel dataModel = response.body();
                                    try {
                                        // Logging the whole body is best effort; a Gson failure is
                                        // swallowed so that it can never stop the save that
                                        // follows.
                                        Log.i(TAG, new Gson().toJson(dataModel));
                                    }catch (Exception e){
                                        // do nothing
                                    }
                                    // A successful response with an empty body writes nothing and
                                    // keeps the current model, yet still reaches status.onFinish.
                                    if (dataModel != null) {

                                        final List<RouteType> routeTypes = dataModel.routeTypes;
                                        AppDatabase database = AppDatabase.getDatabase(context);

                                        // Lookup from dealer id to dealer name, used to
                                        // denormalise dealerName onto each invoice. With duplicate
                                        // ids, the later dealer wins. An invoice whose dealerId is
                                        // absent gets a null name.
                                        final Map<Integer, String> dealerMap = new HashMap<>();
                                        if (dataModel.dealers != null) {
                                            for (Dealer dealer : dataModel.dealers) {
                                                dealerMap.put(dealer.id, dealer.name);
                                            }
                                        }

                                        // The delete and every insert run in one transaction. If
                                        // any insert throws, the earlier delete is rolled back
                                        // too, so the old model remains instead of a half-written
                                        // one.
                                        database.runInTransaction(() -> {
                                            deleteModel();

                                            for (RouteType r : routeTypes) {
                                                int routeTypeId = r.routeTypeId;
                                                com.prilano.traxdrive2.database.entities.RouteType routeType =
                                                        new com.prilano.traxdrive2.database.entities.RouteType(routeTypeId,
                                                                r.routeName, r.showLabelPieces, r.sortId);
                                                routeDAO.insertRouteType(routeType);
                                                for (com.prilano.traxdrive2.models.route.Route route : r.routes) {
                                                    int routeId = route.routeId;
                                                    com.prilano.traxdrive2.database.entities.Route routeObj = new com.prilano.traxdrive2.database.entities.Route();
                                                    routeObj.routeId = routeId;
                                                    routeObj.status = route.status;
                                                    routeObj.routeTypeId = routeTypeId;
                                                    // A null start time stays null. Any other value is
                                                    // wrapped as a java.sql.Timestamp for the entity.
                                                    routeObj.routeStarted = route.routeStarted == null ? null : new Timestamp(route.routeStarted);
                                                    routeObj.etaMeters = route.etaMeters;
                                                    routeObj.etaSeconds = route.etaSeconds;

                                                    routeDAO.insertRoute(routeObj);
                                                    for (com.prilano.traxdrive2.models.route.Stop s : route.stops) {
                                                        int stopId = s.stopId;
                                                        com.prilano.traxdrive2.database.entities.Stop stop = new com.prilano.traxdrive2.database.entities.Stop();
                                                        stop.stopId = stopId;
                                                        stop.routeId = routeId;
                                                        stop.name = s.name;
                                                        stop.address = s.address;
                                                        stop.city = s.city;
                                                        stop.state = s.state;
                                                        stop.zip = s.zip;
                                                        stop.sortId = s.sortId;
                                                        stop.latitude = s.latitude;
                                                        stop.longitude = s.longitude;
                                                        stop.delivered = s.delivered;
                                                        stop.undelivered = s.undelivered;
                                                        stop.eta = s.eta;

                                                        stop.deliveredDate = s.deliveredDate;
                                                        stop.entryDate = s.entryDate;
                                                        stop.exitDate = s.exitDate;
                                                        // Derived rather than copied. Example: entryDate set
                                                        // and exitDate null gives inside = true; both set,
                                                        // or no entryDate, gives false. The geofence entry
                                                        // and exit methods below move this same flag.
                                                        stop.inside = s.entryDate != null && s.exitDate == null;

                                                        routeDAO.insertStop(stop);
                                                        for (com.prilano.traxdrive2.models.route.Invoice i : s.invoices) {
                                                            com.prilano.traxdrive2.database.entities.Invoice invoice =
                                                                    new com.prilano.traxdrive2.database.entities.Invoice();
                                                            // Composite key built from both ids. Example:
                                                            // ticketId 41 and returnId 0 give "41_0". Parts
                                                            // reuse the same string to point back at their
                                                            // invoice.
                                                            String ticketReturnId = i.ticketId+ "_"+ i.returnId;
                                                            invoice.ticketHistoryId = i.ticketHistoryId;
                                                            invoice.ticketReturnId = ticketReturnId;
                                                            invoice.ticketId = i.ticketId;
                                                            invoice.returnId = i.returnId;
                                                            invoice.stopId = stopId;
                                                            invoice.delivered = i.delivered;
                                                            invoice.invoiceNum = i.invoiceNum;
                                                            invoice.noteCount = i.noteCount;
                                                            invoice.notes = i.notes;
                                                            invoice.paymentType = i.paymentType;
                                                            invoice.poNum = i.poNum;
                                                            invoice.totalPieces = i.totalPieces;
                                                            invoice.totalPrice = i.totalPrice;
                                                            invoice.undelivered = i.undelivered;
                                                            invoice.undeliveredReason = i.undeliveredReason;
                                                            invoice.dealerId = i.dealerId;
                                                            // Resolved from the dealer map built above; it is
                                                            // null when the response listed no such dealer.
                                                            invoice.dealerName = dealerMap.get(i.dealerId);

                                                            // labelCount is set only when labels were sent.
                                                            // Otherwise it keeps whatever default the Invoice
                                                            // entity has.
                                                            if(i.printLabels != null){
                                                                invoice.labelCount = i.printLabels.size();
                                                            }

                                                            routeDAO.insertInvoice(invoice);
                                                            for (com.prilano.traxdrive2.models.route.Part p : i.parts) {
                                                                com.prilano.traxdrive2.database.entities.Part part =
                                                                        new com.prilano.traxdrive2.database.entities.Part();
                                                                part.ticketHistoryId = i.ticketHistoryId;
                                                                // Per-part composite key, for example itemId 7 and
                                                                // returnItemId 0 give "7_0". deletePartDiscrepancy
                                                                // and insertPartDiscrepancy identify a part's
                                                                // discrepancy by this string.
                                                                part.itemReturnItemId = p.itemId+"_"+p.returnItemId;
                                                                part.ticketId = i.ticketId;
                                                                part.returnId = i.returnId;
                                                                // Besides the composite key, the part also keeps the
                                                                // invoice's ticketHistoryId, ticketId and returnId,
                                                                // so it can be joined either way.
                                                                part.ticketReturnId = ticketReturnId;
                                                                part.itemId = p.itemId;
                                                                part.returnItemId = p.returnItemId;
                                                                part.description = p.description;
                                                                part.discrepancy = p.discrepancy;
                                                                part.discrepancyReason = p.discrepancyReason;
                                                                part.partNum = p.partNum;
                                                                part.price = p.price;
                                                                part.qty = p.qty;

                                                                routeDAO.insertPart(part);
                                                            }
                                                            // The response already uses the PrintLabel entity
                                                            // class, so each label object is stored directly
                                                            // after the local route, stop and ticket-history ids
                                                            // are filled in.
                                                            for (PrintLabel pl : i.printLabels != null ? i.printLabels : Collections.<PrintLabel>emptyList()){
                                                                pl.routeId = routeId;
                                                                pl.ticketHistoryId = i.ticketHistoryId;
                                                                pl.stopId = stopId;
                                                                // Labels arriving without a scan type get the
                                                                // LOADING type, the same value
                                                                // unscannedRouteLabelCount filters on when it counts
                                                                // loading scans.
                                                                if(pl.scanType == null) {
                                                                    pl.scanType = ScanType.LOADING.getScanType();
                                                                }
                                                                routeDAO.insertPrintLabel(pl);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // Runs after the transaction has committed (or after nothing
                                    // was written for a null body), on the io thread.
                                    status.onFinish();
                                });
                            } else {
                                // A non-2xx response leaves the stored model untouched.
                                status.onError();
                                return;
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverDataModel> call, Throwable t) {
                            // Transport-level failure, such as no route to the server or a
                            // timeout; the stored model is untouched.
                            t.printStackTrace();
                            status.onError();
                        }
                    });
                } else {
                    // Pending uploads did not complete, so routes are not fetched, and any local
                    // changes that are not yet sent stay as they are.
                    status.onError();
                }
            });

        } else {
            // No connection the preference allows, so nothing is uploaded or downloaded.
            status.onError();
        }
    }

    /**
     * The passed Route object itself is changed (routeStarted is set) before it is written.
     * forceEvent is only copied into the StartRouteEvent. status.onFinish runs on the io thread
     * after the upload has been queued.
     */
    public void startRoute(Application application, Route route, RequestStatus status, boolean forceEvent) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            // One timestamp is shared by the route row, the typed event and the queue row, so all
            // three record the same start moment.
            route.routeStarted = new Timestamp(System.currentTimeMillis());
            AppDatabase database = AppDatabase.getDatabase(application);
            // The event rows and the route update commit together, so a started route never lacks
            // its StartRouteEvent, and the reverse holds too.
            database.runInTransaction(() -> {
                long eventId = eventDao.insertStartRouteEvent(new StartRouteEvent(route.routeStarted, route.routeId, forceEvent));
                insertDeliveryEvent(application, route.routeStarted, StartRouteEvent.class.getSimpleName(), eventId);

                routeDAO.update(route);
            });

            // Queued only after the transaction has committed, so the worker can already see the
            // new event rows.
            flushEvents(application);
            status.onFinish();
        });

    }

    /**
     * Every create method funnels through here inside its own transaction. The queue row names the
     * typed table by the event's simple class name, for example "StartRouteEvent", and holds that
     * table's row id. Renaming an event class changes the name stored in new rows. The driver id
     * comes from Globals, not from any driverId argument a create method received.
     */
    private void insertDeliveryEvent(Context context, Timestamp timeStamp, String eventName, long eventId) {
        int driverId = Globals.getDriverIdOnly(context);
        // Written before the queue row, so a token for this driver is in place when the queue row
        // that names the driver is inserted.
        insertAuthToken(context, driverId);

        eventDao.insertEvent(new DeliveryEvent(eventName, timeStamp, eventId, driverId));
    }

    /**
     * Inserts a token when none exists for driverId, and replaces the row when the stored user
     * carries another access token (a later login). The truck id is taken from
     * SharedManager.lastContactId.
     */
    public void insertAuthToken(Context context, int driverId) {
        AuthToken storedToken = authDAO.findByDriverId(driverId);
        UserData userData = CommonUtils.getUserData(context);
        // Three cases: no stored token means write one; a stored token whose access token differs
        // from the current user data means overwrite it; a stored token with null user data means
        // do nothing.
        if (storedToken == null || (userData != null && !TextUtils.equals(storedToken.accessToken, userData.access_token))) {
            // Only reachable with no stored token. The missing user data is reported to
            // Crashlytics and no token is written, but the caller goes on to insert its event
            // anyway.
            if (userData == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("User data is empty. isLoggedOut: " + SharedManager.isLoggedOut + " onDuty:" + Globals.getOnDuty(context)));
                return;
            }
            String accessToken = userData.access_token;
            String refreshToken = userData.refresh_token;
            long accessTokenExpiration = Globals.getAccessTokenExpirationTime(context);
            // The truck id is a static value in SharedManager, so it reflects whatever was last
            // stored there and not anything tied to driverId.
            int truckId = SharedManager.lastContactId;

            AuthToken authToken = new AuthToken(driverId, truckId, accessToken, refreshToken, accessTokenExpiration);
            // Carrying the stored row's id over makes the new token use the same primary key as
            // the old one rather than a fresh row.
            if (storedToken != null)
                authToken.id = storedToken.id;
            authDAO.insertAuth(authToken);
        }
    }

    /**
     * The Delivery row for the stop is upserted: fields set elsewhere (signedBy, notes, codNotes)
     * keep their stored values, while location and the three photo counts are overwritten. A null
     * coordinate is stored as null, and any other value as its Double.toString text.
     */
    public void createDeliveryEvent(Context context, int stopId, int routeId, List<InvoiceData> invoices, int signaturePhotoCount, int deliveryPhotoCount, int paidPhotoCount, Double latitude, Double longitude){

        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase appDatabase = AppDatabase.getDatabase(context);

            appDatabase.runInTransaction(() -> {
                Delivery delivery = routeDAO.getDelivery(stopId);
                if (delivery == null) {
                    delivery = new Delivery(stopId);
                }
                delivery.latitude = latitude!=null ? latitude.toString() : null;
                delivery.longitude = longitude!=null ? longitude.toString() : null;
                delivery.sigPhotoCount = signaturePhotoCount;
                delivery.delPhotoCount = deliveryPhotoCount;
                delivery.codPhotoCount = paidPhotoCount;

                // The delivery is written before the event rows so that both land in the same
                // transaction.
                routeDAO.insertDelivery(delivery);

                List<DeliveryInvoice> deliveryInvoices = new ArrayList<>();
                List<Integer> ticketIds = new ArrayList<>();
                for (InvoiceData ticketIdReturnIdMap: invoices) {
                    deliveryInvoices.add(new DeliveryInvoice(stopId,
                            ticketIdReturnIdMap.shipTicketId, ticketIdReturnIdMap.returnId, ticketIdReturnIdMap.paymentType));
                    ticketIds.add(ticketIdReturnIdMap.shipTicketId);
                }
                // The stop's delivery invoices are replaced, not merged, so submitting again with
                // fewer invoices leaves only the new list.
                routeDAO.deleteDeliveryInvoices(stopId);
                routeDAO.insertDeliveryInvoices(deliveryInvoices);

                Timestamp timestamp = new Timestamp(System.currentTimeMillis());

                // The entry time recorded for the stop by the geofence code. It is a Long and may
                // be null when no entry was recorded.
                Long stopEntryDate = Globals.findStopEntryDate(context, stopId);
                CreateDeliveryEvent createDeliveryEvent = new CreateDeliveryEvent(stopId, routeId, stopEntryDate);

                long eventId = eventDao.insertCreateDeliveryEvent(createDeliveryEvent);
                insertDeliveryEvent(context, timestamp, CreateDeliveryEvent.class.getSimpleName(), eventId);

                // Marks the stop delivered with the same millisecond time as the queue row, inside
                // the transaction, so observers never see a delivered stop without its event.
                routeDAO.updateStopDelivered(true, stopId, timestamp.getTime());

                // The geofence manager is optional shared state; when it has not been set, no
                // fence is updated and the delivery still commits.
                StopGeofenceManager stopGeofenceManager = SharedManager.getInstance().stopGeofenceManager;
                if (stopGeofenceManager != null) {
                    stopGeofenceManager.updateShopFences(stopId);
                }
            });

            flushEvents(context);
        });
    }

    /**
     * Unlike the create methods, this runs synchronously on the calling thread. The route's
     * routeStarted value is left as it is.
     */
    public void removeStartRouteEvent(Context context, StartRouteEvent startRouteEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteStartRouteEvent(startRouteEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Shared last step of every remove method; the queue row goes in the same transaction as its
     * typed row, so the worker never finds an orphan.
     */
    private void deleteEvent(DeliveryEvent deliveryEvent) {
        eventDao.deleteEvent(deliveryEvent);
    }

    /**
     * Undoes the local delivery for the stop: its delivery invoices, COD invoices and Delivery row
     * go along with both event rows. The stop's delivered flag is not touched here, and part
     * discrepancies are not deleted.
     */
    public void removeCreateEvent(Context context, CreateDeliveryEvent createDeliveryEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            routeDAO.deleteDeliveryInvoices(createDeliveryEvent.stopId);
            routeDAO.deleteAllCodInvoicesByStop(createDeliveryEvent.stopId);
            routeDAO.deleteDelivery(createDeliveryEvent.stopId);
            eventDao.deleteCreateDeliveryEvent(createDeliveryEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Same write pattern as createDeliveryEvent, but it stores notes and the reason id instead of
     * photo counts, does not update geofences, and flags the stop undelivered. status.onFinish
     * runs on the io thread after the upload is queued.
     */
    public void createMarkUndeliverEvent(Context context, int stopId, int routeId, List<InvoiceData> invoices, Double latitude, Double longitude, String notes, int reasonId, RequestStatus status){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean ->{
            AppDatabase appDatabase = AppDatabase.getDatabase(context);

            appDatabase.runInTransaction(() -> {
                Delivery delivery = routeDAO.getDelivery(stopId);
                if (delivery == null) {
                    delivery = new Delivery(stopId);
                }
                delivery.latitude = latitude!=null ? latitude.toString() : null;
                delivery.longitude = longitude!=null ? longitude.toString() : null;
                delivery.notes = notes;
                delivery.undeliverableReasonId = reasonId;

                routeDAO.insertDelivery(delivery);

                List<DeliveryInvoice> deliveryInvoices = new ArrayList<>();
                List<Integer> ticketIds = new ArrayList<>();
                for (InvoiceData ticketIdReturnIdMap: invoices) {
                    DeliveryInvoice deliveryInvoice = new DeliveryInvoice(stopId, ticketIdReturnIdMap.shipTicketId, ticketIdReturnIdMap.returnId, ticketIdReturnIdMap.paymentType);
                    deliveryInvoices.add(deliveryInvoice);
                    ticketIds.add(ticketIdReturnIdMap.shipTicketId);
                }
                // As with deliveries, the stop's invoice list is replaced wholesale by the one
                // just given.
                routeDAO.deleteDeliveryInvoices(stopId);
                routeDAO.insertDeliveryInvoices(deliveryInvoices);

                Timestamp timestamp = new Timestamp(System.currentTimeMillis());

                Long stopEntryDate = Globals.findStopEntryDate(context, stopId);
                MarkUndeliveredEvent markUndeliveredEvent = new MarkUndeliveredEvent(stopId, routeId, stopEntryDate);
                long eventId = eventDao.insertMarkUndeliveredEvent(markUndeliveredEvent);
                insertDeliveryEvent(context, timestamp, MarkUndeliveredEvent.class.getSimpleName(), eventId);
                // Once the undelivered flag is set, isStopDeliverable returns false for this stop
                // whatever its scan counts are.
                routeDAO.updateStopUndelivered(true, stopId, timestamp.getTime());

            });

            flushEvents(context);
            status.onFinish();
        });

    }

    /**
     * Same cleanup as removeCreateEvent, applied to an undelivered mark; the stop's undelivered
     * flag is not reset.
     */
    public void removeMarkUndeliveredEvent(Context context, MarkUndeliveredEvent markUndeliveredEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            routeDAO.deleteDeliveryInvoices(markUndeliveredEvent.stopId);
            routeDAO.deleteAllCodInvoicesByStop(markUndeliveredEvent.stopId);
            routeDAO.deleteDelivery(markUndeliveredEvent.stopId);
            eventDao.deleteMarkUndeliveredEvent(markUndeliveredEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Discards a stop's local delivery draft: part discrepancies, delivery invoices, COD invoices
     * and the Delivery row. It is refused while a CreateDeliveryEvent for the stop still exists.
     */
    public void removeDelivery(Context context, int stopId, RequestStatus status) {

        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                CreateDeliveryEvent existingEvent = eventDao.getCreateDeliveryEventByStopId(stopId);
                if(existingEvent != null) {
                    // Throwing inside runInTransaction rolls back the deletes above, which have
                    // not run yet, and the exception leaves the subscriber before status.onFinish
                    // is reached.
                    throw new IllegalStateException("Why is there an create delivery event");
                }
                routeDAO.deletePartDiscrepanciesByStopId(stopId);
                routeDAO.deleteDeliveryInvoices(stopId);
                routeDAO.deleteAllCodInvoicesByStop(stopId);
                routeDAO.deleteDelivery(stopId);
            });
            status.onFinish();
        });

    }

    /**
     * The caller's timestamp is stored on the typed event as the time of the geofence crossing,
     * while the queue row gets the time of recording. The two can differ when events are reported
     * late.
     */
    public void createGeoEntryShipVendorEvent(Context context, int driverId, long timestamp, Double latitude, Double longitude) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                GeoEntryShipVendorEvent geoEntryShipVendorEvent = new GeoEntryShipVendorEvent(driverId, timestamp, latitude, longitude);
                long eventId = eventDao.insertGeoEntryShipVendorEvent(geoEntryShipVendorEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoEntryShipVendorEvent.class.getSimpleName(), eventId);

            });
            flushEvents(context);
        });
    }

    /**
     * Runs synchronously on the calling thread, like every remove method in this class.
     */
    public void removeGeoEntryShipVendorEvent(Context context, GeoEntryShipVendorEvent geoEntryShipVendorEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteGeoEntryShipVendorEvent(geoEntryShipVendorEvent);
            deleteEvent(deliveryEvent);
        });
    }

    public void createGeoExitShipVendorEvent(Context context, int driverId, long timestamp) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                GeoExitShipVendorEvent geoExitShipVendorEvent = new GeoExitShipVendorEvent(driverId, timestamp);
                long eventId = eventDao.insertGeoExitShipVendorEvent(geoExitShipVendorEvent);
                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoExitShipVendorEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeGeoExitShipVendorEvent(Context context, GeoExitShipVendorEvent geoExitShipVendorEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteGeoExitShipVendorEvent(geoExitShipVendorEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * The stop is flagged inside with the crossing time in the same transaction as the event. This
     * is the flag that refreshModel derives from entryDate and exitDate.
     */
    public void createGeoEntryShopEvent(Context context, int routeId, long timestamp, Double latitude, Double longitude, int stopId) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                routeDAO.updateStopEntry(true, stopId, timestamp);

                GeoEntryShopEvent geoEntryShopEvent = new GeoEntryShopEvent(routeId, timestamp, latitude, longitude, stopId);
                long eventId = eventDao.insertGeoEntryShopEvent(geoEntryShopEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoEntryShopEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }


    public void removeGeoEntryShopEvent(Context context, GeoEntryShopEvent geoEntryShopEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteGeoEntryShopEvent(geoEntryShopEvent);
            deleteEvent(deliveryEvent);
        });
    }

    public void createGeoExitShopEvent(Context context, int routeId, long timestamp, int stopId, boolean outsideGeoFenceRadius, Double latitude, Double longitude) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                // Clears the inside flag and records the exit time. outsideGeoFenceRadius is only
                // copied into the event.
                routeDAO.updateStopExit(false, stopId, timestamp);

                GeoExitShopEvent geoExitShopEvent = new GeoExitShopEvent(routeId, timestamp, stopId, outsideGeoFenceRadius, latitude, longitude);
                long eventId = eventDao.insertGeoExitShopEvent(geoExitShopEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoExitShopEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeGeoExitShopEvent(Context context, GeoExitShopEvent geoExitShopEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteGeoExitShopEvent(geoExitShopEvent);
            deleteEvent(deliveryEvent);
        });
    }

    public void createGeoEntryStationaryEvent(Context context, int driverId, StationaryEntryEvent stationaryEntryEvent) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                // Both location and its coordinates are read from the incoming event, so it must
                // carry a non-null location.
                GeoEntryStationaryEvent geoEntryStationaryEvent = new GeoEntryStationaryEvent(driverId, stationaryEntryEvent.timestamp, stationaryEntryEvent.location.latitude, stationaryEntryEvent.location.longitude, stationaryEntryEvent.shipVendorId, stationaryEntryEvent.routeId, stationaryEntryEvent.ticketId, stationaryEntryEvent.returnId, stationaryEntryEvent.warehouseId);
                long eventId = eventDao.insertGeoEntryStationaryEvent(geoEntryStationaryEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoEntryStationaryEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeGeoEntryStationaryEvent(Context context, GeoEntryStationaryEvent geoEntryStationaryEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteGeoEntryStationaryEvent(geoEntryStationaryEvent);
            deleteEvent(deliveryEvent);
        });
    }

    public void createGeoExitStationaryEvent(Context context, int driverId, StationaryExitEvent stationaryExitEvent) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                int routeId = stationaryExitEvent.getRouteId();
                GeoExitStationaryEvent geoExitStationaryEvent = new GeoExitStationaryEvent(driverId, stationaryExitEvent.timestamp, routeId);

                // The generated row id is needed before the child rows can be built, so the event
                // is inserted first inside the transaction.
                long eventId = eventDao.insertGeoExitStationaryEvent(geoExitStationaryEvent);
                List<StationaryInvoice> stationaryInvoices = new ArrayList<>();
                // Ticket ids become rows with returnId 0 and return ids become rows with ticketId
                // 0. Example: tickets [10, 11] and returns [5] give (id,10,0), (id,11,0) and
                // (id,0,5). A null list adds nothing.
                if (stationaryExitEvent.getTicketIds() != null) {
                    for (int ticketId : stationaryExitEvent.getTicketIds()) {
                        stationaryInvoices.add(
                                new StationaryInvoice(eventId, ticketId, 0));
                    }
                }
                if (stationaryExitEvent.getReturnIds() != null) {
                    for (int returnId : stationaryExitEvent.getReturnIds()) {
                        stationaryInvoices.add(
                                new StationaryInvoice(eventId, 0, returnId));
                    }
                }
                eventDao.insertStationaryInvoices(stationaryInvoices);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoExitStationaryEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeGeoExitStationaryEvent(Context context, GeoExitStationaryEvent geoExitStationaryEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            // Child invoice rows are deleted by the event's id before the event itself.
            eventDao.deleteStationaryInvoices(geoExitStationaryEvent.id);
            eventDao.deleteGeoExitStationaryEvent(geoExitStationaryEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Every create method calls this after its transaction; it only enqueues work, and the upload
     * itself happens in the worker.
     */
    public void flushEvents(Context context) {
        startOneTimeDeliveryUploadRequest(context);
    }

    public static Operation startOneTimeDeliveryUploadRequest(Context context) {
        // With APPEND_OR_REPLACE, a new request is chained after unfinished unique work of the
        // same name, and it replaces a chain that has already failed or been cancelled. Repeated
        // flushes therefore queue uploads one after another instead of running them in parallel.
        ExistingWorkPolicy workPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE;
        return startOneTimeDeliveryUploadRequestWithExistingPolicy(context, workPolicy);
    }

    /**
     * The unique work name and the tag are the same string. appInitClearWork cancels by that tag,
     * so changing one without the other breaks it. The returned Operation lets a caller wait for
     * the enqueue to finish.
     */
    public static Operation startOneTimeDeliveryUploadRequestWithExistingPolicy(Context context, ExistingWorkPolicy workPolicy) {
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());

        Constraints.Builder constraintBuilder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        // The default needs any connection, while the WIFIONLY preference narrows it to an
        // unmetered network. This matches the check refreshModel makes before downloading.
        if (Globals.getConnectionPref(context) == ConnectionPref.WIFIONLY.ordinal()) {
            constraintBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
        }

        Constraints constraints = constraintBuilder.build();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DeliveryUploadWorker.class);
        builder.addTag("DeliveryUploadWorker");
        builder.setConstraints(constraints);
        OneTimeWorkRequest workRequest = builder.build();

        return workManager.enqueueUniqueWork("DeliveryUploadWorker", workPolicy, workRequest);
    }

    /**
     * Plain (non-LiveData) reads such as this one run synchronously on the calling thread and
     * return the current row.
     */
    public Route getRouteById(int selectedRouteId) {
        return routeDAO.getRouteById(selectedRouteId);
    }

    public LiveData<RouteWithStops> getRoute(int routeId) {
        return routeDAO.getRoute(routeId);
    }

    public LiveData<StopWithInvoices> getStop(int stopId) {
        return routeDAO.getStop(stopId);
    }

    public LiveData<InvoiceWithParts> getInvoice(int ticketId) {
        return routeDAO.getInvoice(ticketId);
    }

    public StopWithInvoices getStopStatic(int stopId) {
        return routeDAO.getStopStatic(stopId);
    }

    public LiveData<List<Invoice>> getRandomInvoiceForStop(int stopId){
        return routeDAO.getRandomInvoiceForStop(stopId);
    }

    /**
     * Appends rows without deleting the stop's existing delivery invoices and without a
     * transaction. The caller gets no completion signal.
     */
    public void insertDeliveryInvoices(List<DeliveryInvoice> deliveryInvoices) {

        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            routeDAO.insertDeliveryInvoices(deliveryInvoices);
        });
    }

    public Delivery getDelivery(int stopId) {
        return routeDAO.getDelivery(stopId);
    }

    /**
     * Every point carries the new eventId and the driver id. An empty list still stores the
     * event, with no points. requestStatus is notified before the upload is queued.
     */
    public void createLocationEvent(Context context, int driverId, List<LocationData> locationData, RequestStatus requestStatus) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                LocationEvent locationEvent = new LocationEvent(driverId);
                // The generated id ties together the typed event, every location point and the
                // queue row.
                long eventId = eventDao.insertLocationEvent(locationEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), LocationEvent.class.getSimpleName(), eventId);

                List<LocationPoint> locationPoints = new ArrayList<>();
                for(LocationData data : locationData) {
                    locationPoints.add(new LocationPoint(eventId, driverId, data.latitude, data.longitude, data.timestamp));
                }

                eventDao.insertLocationPoints(locationPoints);

            });
            requestStatus.onFinish();
            flushEvents(context);
        });
    }

    /**
     * Points are deleted by event id before the event that owns them.
     */
    public void removeLocationEvent(Context context, LocationEvent locationEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()->{
            eventDao.deleteLocationPoints(locationEvent.id);
            eventDao.deleteLocationEvent(locationEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Runs without a transaction or completion callback. The Delivery row keeps its other fields
     * and only codNotes changes, while the stop's COD invoices are replaced by the given list, and
     * an empty list clears them.
     */
    public void insertCodInvoices(int stopId, List<CodInvoiceData> codInvoices, String codNotes){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {

            Delivery delivery = routeDAO.getDelivery(stopId);
            if (delivery == null) {
                delivery = new Delivery(stopId);
            }
            delivery.codNotes = codNotes;

            routeDAO.insertDelivery(delivery);

            routeDAO.deleteAllCodInvoicesByStop(stopId);
            for(CodInvoiceData data : codInvoices) {
                CODInvoice codInvoice = new CODInvoice(stopId, data.shipTicketId, data.paidType, data.paidCents);
                routeDAO.insertCodInvoice(codInvoice);
            }
        });
    }

    /**
     * Read-modify-write on the stop's Delivery row: it creates the row when absent and changes
     * only signedBy.
     */
    public void insertSignedBy(int stopId, String signedBy){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            Delivery delivery = routeDAO.getDelivery(stopId);
            if (delivery == null) {
                delivery = new Delivery(stopId);
            }
            delivery.signedBy = signedBy;

            routeDAO.insertDelivery(delivery);
        });
    }

    /**
     * Same pattern as insertSignedBy, changing only notes. createMarkUndeliverEvent later
     * overwrites this field with its own notes.
     */
    public void insertNotes(int stopId, String notes){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            Delivery delivery = routeDAO.getDelivery(stopId);
            if (delivery == null) {
                delivery = new Delivery(stopId);
            }
            delivery.notes = notes;
            routeDAO.insertDelivery(delivery);
        });
    }

    /**
     * Ensures a Delivery row exists for the stop; an existing row is written back unchanged.
     */
    public void insertDelivery(int stopId){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            Delivery delivery = routeDAO.getDelivery(stopId);
            if (delivery == null) {
                delivery = new Delivery(stopId);
            }
            routeDAO.insertDelivery(delivery);
        });
    }

    public void createGeoEntryWarehouseEvent(Context context, int driverId, WarehouseEntryEvent warehouseEntryEvent) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                // As with stationary entry, the incoming event's location must be non-null.
                GeoEntryWarehouseEvent geoEntryWarehouseEvent = new GeoEntryWarehouseEvent(driverId, warehouseEntryEvent.timestamp, warehouseEntryEvent.location.latitude, warehouseEntryEvent.location.longitude, warehouseEntryEvent.warehouseId);
                long eventId = eventDao.insertGeoEntryWarehouseEvent(geoEntryWarehouseEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), GeoEntryWarehouseEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeGeoEntryWarehouseEvent(Context context, GeoEntryWarehouseEvent geoEntryWarehouseEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteGeoEntryWarehouseEvent(geoEntryWarehouseEvent);
            deleteEvent(deliveryEvent);
        });
    }


    /**
     * Needs the TimerApplication type because handleUpdateOnDuty is called on it inside the
     * transaction. requestStatus.onFinish runs before the upload is queued.
     */
    public void createOnDutyEvent(TimerApplication context, int driverId, boolean onDuty, RequestStatus requestStatus) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                OnDutyEvent onDutyEvent = new OnDutyEvent(new Timestamp(System.currentTimeMillis()), driverId, onDuty);
                long eventId = eventDao.insertOnDutyEvent(onDutyEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), OnDutyEvent.class.getSimpleName(), eventId);
                // The last on-duty server response is read from Globals; a null or empty string
                // skips the application update, while the event is still stored.
                String serverResponse = Globals.getOnDutyResponse(context);

                if (serverResponse != null && !serverResponse.isEmpty()) {
                    OnDutyResponse onDutyResponse = OnDutyResponse.parseResponse(serverResponse);
                    context.handleUpdateOnDuty(onDuty, onDutyResponse);
                }
            });
            requestStatus.onFinish();
            flushEvents(context);
        });
    }

    public void removeOnDutyEvent(Context context, OnDutyEvent onDutyEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteOnDutyEvent(onDutyEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * An upsert, so calling it again for the same part replaces its discrepancy instead of adding
     * a second one. It runs on an io thread with no completion signal.
     */
    public void insertPartDiscrepancy(Context context, int stopId, Part part, String reason, int discrepancy, int pickScanCount){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(()-> {
                PartDiscrepancy partDiscrepancy = new PartDiscrepancy(
                        stopId,
                        part.ticketHistoryId,
                        part.itemReturnItemId,
                        part.ticketId,
                        part.itemId,
                        reason,
                        discrepancy,
                        pickScanCount
                );
                routeDAO.upsertPartDiscrepancy(partDiscrepancy);
            });
        });
    }

    /**
     * Deletes by the part's composite itemReturnItemId, the same key insertPartDiscrepancy stores.
     */
    public void deletePartDiscrepancy(Context context,Part part){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(()-> {
                routeDAO.deletePartDiscrepancy(part.itemReturnItemId);
            });
        });
    }

    /**
     * Same delete as deletePartDiscrepancy for callers that hold only the composite key string.
     */
    public void deletePartDiscrepancyById(Context context,String itemReturnItemId){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(()-> {
                routeDAO.deletePartDiscrepancy(itemReturnItemId);
            });
        });
    }

    public void createFinishRouteEvent(Context context, int routeId, RequestStatus requestStatus) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            // As in createDeliveryEvent, only a geofence manager that has been set is told.
            if (SharedManager.getInstance().stopGeofenceManager != null)
                SharedManager.getInstance().stopGeofenceManager.closeShopFencesWhenFinishingRoute();

            // The finish event is recorded and the route and its stop rows are removed in one
            // transaction, so the route leaves the local lists only once the finish is queued for
            // upload.
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                FinishRouteEvent finishRouteEvent = new FinishRouteEvent(routeId);
                long eventId = eventDao.insertFinishRouteEvent(finishRouteEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), FinishRouteEvent.class.getSimpleName(), eventId);

                routeDAO.deleteStopsByRouteId(routeId);
                routeDAO.deleteRoute(routeId);
            });
            // flushEvents is called before requestStatus.onFinish here, unlike createLocationEvent
            // and createOnDutyEvent; both run on the io thread.
            flushEvents(context);
            requestStatus.onFinish();
        });
    }

    /**
     * After the event rows are removed, the route model is downloaded again, because
     * createFinishRouteEvent deleted the route locally. This is skipped for QR logins and when
     * there is no user data, and the refresh result is ignored.
     */
    public void removeFinishRouteEvent(Context context, FinishRouteEvent finishRouteEvent, DeliveryEvent deliveryEvent){
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteFinishRouteEvent(finishRouteEvent);
            deleteEvent(deliveryEvent);
        });
        if(CommonUtils.getUserData(context) != null && !Globals.isQRLogin(context)) {
            refreshModel(context, new ModelRefreshStatus() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }


    /**
     * Break details are stored as given on the typed event; driverId goes into the typed event,
     * while the queue row still takes its driver from Globals.
     */
    public void createStartBreakEvent(Context context, int breakType, String otherReason, String driverName, int driverId ){
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                StartBreakEvent startBreakEvent = new StartBreakEvent(breakType, otherReason, driverName, driverId);
                long eventId = eventDao.insertStartBreakEvent(startBreakEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), StartBreakEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeStartBreakEvent(Context context, StartBreakEvent startBreakEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteStartBreakEvent(startBreakEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Carries no arguments of its own; the queue row supplies the time and driver.
     */
    public void createStopBreakEvent(Context context) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                StopBreakEvent stopBreakEvent = new StopBreakEvent();
                long eventId = eventDao.insertStopBreakEvent(stopBreakEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), StopBreakEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removeStopBreakEvent(Context context, StopBreakEvent stopBreakEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deleteStopBreakEvent(stopBreakEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Barcode and label type are stored as given, so the worker can report which label was printed
     * for the route.
     */
    public void createPrintLabelEvent(Context context, int routeId, String barcode, String labelType) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            AppDatabase.getDatabase(context).runInTransaction(() -> {
                PrintLabelEvent printLabelEvent = new PrintLabelEvent(routeId, barcode, labelType);
                long eventId = eventDao.insertPrintLabelEvent(printLabelEvent);

                insertDeliveryEvent(context, new Timestamp(System.currentTimeMillis()), PrintLabelEvent.class.getSimpleName(), eventId);
            });
            flushEvents(context);
        });
    }

    public void removePrintLabelEvent(Context context, PrintLabelEvent printLabelEvent, DeliveryEvent deliveryEvent) {
        AppDatabase.getDatabase(context).runInTransaction(()-> {
            eventDao.deletePrintLabelEvent(printLabelEvent);
            deleteEvent(deliveryEvent);
        });
    }

    /**
     * Meant for app start: queued upload jobs are cancelled only when both the event queue and the
     * image queue are empty. If either has rows, all work is left in place.
     */
    public static void appInitClearWork(Context applicationContext) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            WorkManager workManager = WorkManager.getInstance(applicationContext);
            AppDatabase appDatabase = AppDatabase.getDatabase(applicationContext);
            int eventCount = appDatabase.getDeliveryEventDao().countEvents();
            int imageCount = appDatabase.getDeliveryImageDao().getImagesCount();

            if(eventCount == 0 && imageCount == 0) {
                workManager.cancelAllWorkByTag("DeliveryUploadWorker");
                workManager.cancelAllWorkByTag("ImageUploadWorker");
            }
        });
    }

    /**
     * Two independent parts: the io-thread block repairs stored data and always ends with
     * requestStatus.onFinish, while the preference migration after it runs at once on the calling
     * thread. The order between the two is not fixed.
     */
    public static void dataMigrationInit(Context applicationContext, RequestStatus requestStatus) {
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
            try {
                AppDatabase appDatabase = AppDatabase.getDatabase(applicationContext);
                AuthDAO authDAO = appDatabase.authDAO();
                DeliveryImageDao deliveryImageDao = appDatabase.getDeliveryImageDao();

                RoutesRepository repository = new RoutesRepository(appDatabase);

                // See if driver id needs to be populated
                int pendingImagesCount = deliveryImageDao.getImagesCount();
                // Used as a count: a value above zero means some stored tokens lack a driver id.
                int tokenDriverCount = authDAO.hasNoDriverIds();

                // Backfill runs only when both conditions hold. Each driver with pending images
                // gets a token written or refreshed from the current user data.
                if (pendingImagesCount > 0 && tokenDriverCount > 0) {

                    Set<Integer> driverIds = new HashSet<>();

                    // Collect the driver ids of all pending images
                    List<DeliveryImage> pendingImages = deliveryImageDao.getAllPendingImages();
                    for (DeliveryImage image : pendingImages) {
                        driverIds.add(image.driverId);
                    }
                    // The HashSet collapses duplicates, so each driver id is handled once however
                    // many images it has.
                    for (Integer driverId : driverIds) {
                        repository.insertAuthToken(applicationContext, driverId);
                    }
                }

                int driverId = Globals.getDriverIdOnly(applicationContext);
                // Zero or a negative value means no driver is stored, so no token is written for
                // it.
                if (driverId > 0) {
                    repository.insertAuthToken(applicationContext, driverId);
                }


                boolean hasInvalidGeoFenceTickets = false;
                List<StopGeoFenceTicket> stopGeoFenceTickets = Globals.getStopGeoFenceTickets(applicationContext);
                // A single ticket with a null stopId causes every stored geofence ticket to be
                // removed, not just the bad one.
                for (StopGeoFenceTicket ticket : stopGeoFenceTickets) {
                    if(ticket.stopId == null) {
                        hasInvalidGeoFenceTickets = true;
                        break;
                    }
                }
                if(hasInvalidGeoFenceTickets) {
                    Globals.removeStopGeoFenceTickets(applicationContext);
                }

                DeliveryEventDao deleryEventDao = appDatabase.getDeliveryEventDao();

                // Cleanup runs last, after the tokens have been repaired.
                deleryEventDao.deleteInvalidCreateDeliveryEvents();
                deleryEventDao.deleteInvalidDeliveryEvents();

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Outside the try block, so requestStatus.onFinish is called whether the repair steps
            // succeeded or threw.
            requestStatus.onFinish();
        });

        // Moves the old boolean "wifiOnlyUpload" preference to the IMAGEWIFI connection preference
        // and then removes the old key, so this runs at most once. A missing or non-String value
        // throws, and the error is recorded.
        try {
            String wifiPref = (String) SharedPrefHandler.fetchSharedPrefs(applicationContext, "wifiOnlyUpload");
            if (!wifiPref.isEmpty() && Boolean.parseBoolean(wifiPref)) {
                Log.i(TAG, "Migrating wifi image preference");
                Globals.storeConnectionPref(applicationContext, ConnectionPref.IMAGEWIFI.ordinal());
                SharedPrefHandler.removeSharedPref(applicationContext, "wifiOnlyUpload");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public LiveData<List<PrintLabel>> getRoutePrintLabels(int routeId) {
        return routeDAO.getRoutePrintLabels(routeId);
    }

    public LiveData<Integer> getRouteScannedLabelCount(int routeId) {
        return routeDAO.getRouteScannedLabelCount(routeId);
    }

    public LiveData<List<PrintLabel>> getStopPrintLabels(int stopId) {
        return routeDAO.getPrintLabels(stopId);
    }

    public LiveData<Integer> getScannedLabelCount(int stopId) {
        return routeDAO.getScannedLabelCount(stopId);
    }

    public LiveData<Integer> getPartDiscrepancyCountByStop(int stopId){
        return routeDAO.getPartDiscrepancyCountByStop(stopId);
    }

    /**
     * Worked examples. 5 parts, 4 labels, 2 scanned, 1 discrepancy give 4-2 = 2, minus 1 = 1,
     * which is deliverable. With 3 discrepancies the result is -1, which is deliverable only if
     * some invoice has no labels. Over-scanning (6 scanned of 4) resets the count to minus the
     * discrepancy count, so any discrepancy then blocks delivery. The context argument is not
     * read.
     */
    public boolean isStopDeliverable(Context context,Stop stop) {
        // Get all the quantities from both the parts and print labels
        int stopPartCount = routeDAO.getStopPartCount(stop.stopId);
        // Label count comes from loading the stop's label list and taking its size, while parts
        // use a count query.
        int stopPrintLabelCount = routeDAO.getStopPrintLabels(stop.stopId).size();

        // If the quantities don't match, pick the lowest number, the other quantity
        // should be scanned so figure out if there are any missing labels and parts
        int expectedStopPartScannedQty = Math.min(stopPartCount, stopPrintLabelCount);

        // Get the number of labels scanned at this stop
        int stopScannedLabelCount = routeDAO.getStopScannedLabelCount(stop.stopId);

        // find parts with discrepancies
        int stopPartWithDiscrepancies = routeDAO.partCountWithDiscrepancies(stop.stopId);
        // Positive means labels still unscanned; negative means more scans than expected pieces.
        int missingLabelsCount = expectedStopPartScannedQty - stopScannedLabelCount;

        // Over-scanning does not carry its surplus forward: the value becomes zero minus the
        // discrepancies. Example: 2 discrepancies give -2.
        if (missingLabelsCount < 0) {
            missingLabelsCount = -stopPartWithDiscrepancies;
        } else {
            // Each part with a discrepancy offsets one expected scan; more discrepancies than
            // missing labels drive the count negative.
            missingLabelsCount -= stopPartWithDiscrepancies;
        }

        // see if any invoices at this stop don't have any labels
        int invoiceWithNoLabelCount = routeDAO.getInvoicesWithNoLabelCount(stop.stopId);

        // Can't deliver only if the count is negative and every invoice at this stop has labels
        boolean deliverable = missingLabelsCount >= 0 || invoiceWithNoLabelCount > 0;

        // If this stop was marked as undeliverable, can't say it was delivered
        return !stop.undelivered && deliverable;
    }

    public PrintLabelWithRoute getPrintLabelWithRoute(long printLabelId) {
        return routeDAO.getPrintLabelWithRoute(printLabelId);
    }

    public PrintLabelWithStop getPrintLabelWithStop(long printLabelId) {
        return routeDAO.getPrintLabelWithStop(printLabelId);
    }

    /**
     * Over-scanning counts as not finished. Example: 4 parts, 5 labels and 6 loading scans give
     * min(4,5)-6 = -2, which is not 0, so the result is false unless the route's scan was
     * confirmed in Globals.
     */
    public boolean didFinishedScanningAtLoading(Context context, int routeId) {
        boolean finishedScanning;
        int unscannedRouteLabelCount = unscannedRouteLabelCount(routeId);
        boolean scanConfirmed = Globals.isScanConfirmed(context, routeId);

        // either they scanned all the labels or confirmed scanning the labels
        finishedScanning = unscannedRouteLabelCount ==0 || scanConfirmed;
        return finishedScanning;
    }

    /**
     * Counts only scans of the LOADING type on the route. Example: 10 parts, 8 labels and 5
     * loading scans give min(10,8)-5 = 3. The value is not clamped, so it can be negative.
     */
    public int unscannedRouteLabelCount(int routeId) {
        // Get all the quantities from both the parts and print labels
        int printLabelCount = routeDAO.getRoutePrintLabelCount(routeId);
        int expectedRoutePieceQty = Math.min(routeDAO.getRoutePartCount(routeId), printLabelCount);

        // Get the number of labels scanned at loading on this route
        int totalLoadingScannedCount = routeDAO.getScannedLabelCountByRoute(routeId, ScanType.LOADING.getScanType());

        // find missing labels and parts. Make unscanned number negative if loading count is higher than expectedPieceQty
        int missingLabelsCount = expectedRoutePieceQty - totalLoadingScannedCount;
        return missingLabelsCount;
    }
    /**
     * The stop's count of labels still to scan, from the stop queries that isStopDeliverable uses.
     * Example: 3 parts, 3 labels and 1 scanned at the stop give min(3,3)-1 = 2.
     */
    public int unscannedStopLabelCount(int stopId) {
        // Get all the quantities from both the parts and print labels
        int printLabelCount = routeDAO.getStopPrintLabels(stopId).size();
        // Unlike the route version, every scan at the stop is counted, whatever its scan type.
        int expectedStopPieceQty = Math.min(routeDAO.getStopPartCount(stopId), printLabelCount);

        // Get the number of labels scanned at this stop
        int stopScannedLabelCount = routeDAO.getStopScannedLabelCount(stopId);

        // find missing labels and parts. Make unscanned number negative if more were scanned than expectedPieceQty
        int missingLabelsCount = expectedStopPieceQty - stopScannedLabelCount;
        return missingLabelsCount;
    }

    /**
     * Synchronous update on the calling thread; the label must already have a stored row for the
     * update to change anything.
     */
    public void savePrintLabel(PrintLabel printLabel) {
        routeDAO.update(printLabel);
    }

    /**
     * Used only by refreshModel. onError can arrive on the caller's thread, an io thread or the
     * Retrofit callback thread, while onFinish arrives on an io thread, so UI work in either must
     * be posted to the main thread.
     */
    public static abstract class ModelRefreshStatus {
        public abstract void onError();
        public abstract void onFinish();
    }

    /**
     * Every method in this class calls onFinish from an io-scheduler thread, never from the main
     * thread. In removeDelivery it is skipped when the transaction throws.
     */
    public static abstract class RequestStatus {
        public abstract void onFinish();
    }
}
