/*
 * Sends the stored delivery events to the server in order through EventHandler. It queues
 * ImageUpload work only after all of them go through, and tells WorkManager to retry otherwise.
 * When no user is logged in and no events or images are left, it clears every database table.
 * doUploadDelivery is static and synchronized, so the worker and any direct caller never send the
 * same queue at the same time.
 */
package com.prilano.traxdrive2.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.geofence.events.GeoEvent;
import com.prilano.traxdrive2.jobs.events.EventHandler;
import com.prilano.traxdrive2.jobs.events.EventResponse;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import java.util.List;

public class DeliveryUploadWorker extends Worker implements CommonInterfaces.OnDutyDelegate, CommonInterfaces.TokenRefreshDelegate {
    public static final String TAG = DeliveryUploadWorker.class.getSimpleName();
    public DeliveryUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // Debug messages are off when WorkManager runs the upload.
        boolean isSuccess = doUploadDelivery(getApplicationContext(), false);
        // retry has WorkManager run this worker again later, so any events that were not sent are
        // tried on a later run.
        return isSuccess ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
    }


    /**
     * Returns true only when every stored event got a successful response; any exception or failed
     * response gives false.
     */
    public static synchronized boolean doUploadDelivery(Context context, boolean debugEnabled) {
        boolean allEventsSuccess = false;
        DeliveryEvent event = null;
        TimerApplication application = (TimerApplication) context.getApplicationContext();

        try {
            AppDatabase database = AppDatabase.getDatabase(context);
            DeliveryEventDao deliveryEventDao = database.getDeliveryEventDao();
            List<DeliveryEvent> deliveryEvents = deliveryEventDao.getAllDeliveryEvents();

            EventHandler eventHandler = new EventHandler(context);

            // Success means the number sent matches the number loaded. An empty list gives 0 == 0,
            // so image upload is still queued.
            int total = deliveryEvents.size();
            int counter = 0;
            // Events are sent in order; stop at the first one that fails
            for (DeliveryEvent evt : deliveryEvents) {
                try {
                    event = evt;
                    EventResponse eventResponse = eventHandler.handle(evt);
                    if (eventResponse.success) {
                        counter++;
                    } else {
                        // Records the queue size, the failing event and the HTTP code when a
                        // response exists; the break leaves later events for the next run so their
                        // order holds.
                        String errorMsg = "numEvents:" + deliveryEventDao.countEvents() + ", failedEvent: " + event + ", responseCode: " + (eventResponse.response != null ? eventResponse.response.code() : "n/a");
                        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
                        application.addDebugMessage("Failed sending " +  event.type + ", " + errorMsg);
                        break;
                    }
                } catch (Exception e) {
                    String errorMsg = "numEvents:" + deliveryEventDao.countEvents() + ", failedEvent: " + event;
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg, e));
                    application.addDebugMessage(e.toString() + " " + errorMsg);
                    break;
                }
            }

            allEventsSuccess = counter == total;

            if (allEventsSuccess) {
                //Queue the image upload once all events are sent
                Data inputData = new Data.Builder()
                        .putBoolean("debugEnabled", debugEnabled)
                        .build();

                if (debugEnabled) {
                    application.addDebugMessage("EQ - request IQ start");
                }

                // Any connection preference ordered after DATA in the enum requires an unmetered
                // network; otherwise any connection will do.
                Integer connectionPref = Globals.getConnectionPref(context);
                WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
                Constraints.Builder builder = new Constraints.Builder().
                        setRequiredNetworkType(NetworkType.CONNECTED);
                if (connectionPref > Enums.ConnectionPref.DATA.ordinal())
                    builder.setRequiredNetworkType(NetworkType.UNMETERED);
                Constraints constraints = builder.build();
                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ImageUploadWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .addTag("ImageUploadWorker")
                        .build();
                // Unique work under one name: APPEND_OR_REPLACE adds this request after an image
                // upload already queued, or replaces that chain if it has failed or been
                // cancelled.
                workManager.enqueueUniqueWork("ImageUploadWorker", ExistingWorkPolicy.APPEND_OR_REPLACE, oneTimeWorkRequest);
            }

            // This check runs whether or not the upload succeeded, so a logged-out device is
            // cleared once both queues are empty.
            if (CommonUtils.getUserData(context) == null){
                if ( debugEnabled ) {
                    application.addDebugMessage("EQ - userData null");
                }

                //No user is logged in: purge the database once nothing is left to upload
                int numEvents = database.getDeliveryEventDao().countEvents();
                int numImages = database.getDeliveryImageDao().getImagesCount();
                if (  numEvents == 0 && numImages == 0){
                    database.clearAllTables();
                }
            }

            return allEventsSuccess;

        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(ex);
            if ( event != null )
                application.addDebugMessage(event.type + " - " + ex.getMessage() + ", " + (ex.getStackTrace() != null && ex.getStackTrace().length > 0 ? ex.getStackTrace()[0] : ""));
            else
                application.addDebugMessage(ex.getMessage());

        }

        return allEventsSuccess;
    }

    /**
     * Builds an Authorization header value from the token stored for the driver id.
     */
    public static String getAccessToken(Context context, int driverId) {
        return  "Bearer " + AppDatabase.getDatabase(context).authDAO().findByDriverId(driverId).accessToken;
    }

    /**
     * Serializes an event with Location written by its own JSON adapter.
     */
    private static String getJsonData(GeoEvent evt) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Location.class, new Location.JsonLocationAdapter());
        Gson gson = gsonBuilder.create();

        return gson.toJson(evt);
    }

    /**
     * The duty and token delegate callbacks are left empty, so those callbacks do nothing in this
     * worker.
     */
    @Override
    public void onDutyUpdated(boolean isSuccess, OnDutyResponse  data) {

    }

    @Override
    public void onDutyUpdatedFailed(boolean isOnDutyPress) {

    }

    @Override
    public void handleErrorResponse(String message) {

    }

    @Override
    public void reloadAPI(String clientId) {

    }

    @Override
    public void handleUnauthorized() {

    }


}
