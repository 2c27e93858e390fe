/*
 * Uploads the delivery images queued in the local database to the server, one multipart request
 * per image, and then tells the server that a delivery is finished once every image of it reached
 * in this pass was accepted. doWork runs the static doUploadImages, which other code can also call
 * directly; being static synchronized, only one pass runs at a time within the process.
 * Per-delivery counters track the images still outstanding, and a successful upload removes both
 * the file and its row. Connectivity is checked again before each image. After the pass, the
 * tables are wiped if no user data remains and nothing is queued.
 */
package com.prilano.traxdrive2.jobs;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ImageUploadWorker extends Worker {
    public static final String TAG = "ImageUploadWorker";
    /**
     * Retention window for images that fail to upload: 180 days is 15,552,000 seconds, the limit
     * used in isEligibleForDeletion.
     */
    private static final int DAYS_TO_KEEP_IMAGES = 180;

    public ImageUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The debug flag defaults to false when the input data lacks it, and clearTables is passed
        // as true so the first failed upload stops the pass. The worker reports success whatever
        // doUploadImages returns, so WorkManager does not retry this run.
        boolean debug = getInputData().getBoolean("debugEnabled", false);
        doUploadImages(getApplicationContext(), true, debug);

        return Result.success();
    }

    /**
     * Returns true when the outstanding-count map ends empty. That includes an empty queue and a
     * pass stopped by canContinue before any image was counted, so true does not mean anything was
     * sent.
     */
    public static synchronized boolean doUploadImages(Context context, boolean clearTables, boolean debug) {
        TimerApplication app = (TimerApplication) context.getApplicationContext();
        boolean jobCompleted = false;

        try {
            AppDatabase database = AppDatabase.getDatabase(context);

            // only process/send event data after all images are sent
            if (debug) {
                app.addDebugMessage("IQ - starting");
            }

            // A delivery stays a key in the count map only while it has images that were counted
            // but not confirmed. Counts cover only images reached in this pass, not every pending
            // image for the delivery.
            Map<Long, Integer> deliveryToImageCountMap = new HashMap<>();
            Map<Long, Integer> deliveryToDriverIdMap = new HashMap<>();
            Set<Long> deliveryIdSet = new HashSet<>();
            Integer connectionPref = Globals.getConnectionPref(context);
            if (debug) {
                app.addDebugMessage("IQ - connectionPref: " + connectionPref);
            }

            List<DeliveryImage> imageList = database.getDeliveryImageDao().getAllPendingImages();
            int size = imageList.size();
            Log.i(TAG,"IMAGE SIZE:" + size);
            Log.i(TAG,"Connection pref:" + connectionPref);


            // More than 50 pending images gets logged to the debug messages even when debug is
            // off.
            if (size > 50 || debug) {
                app.addDebugMessage("IQ - size: " + size);
            }

            for (DeliveryImage image : imageList) {
                boolean error = false;
                if (debug) {
                    app.addDebugMessage("IQ - processing " + image.id);
                }
                try {
                    // The check runs before every image, so losing the required connection
                    // mid-pass stops further uploads.
                    if (canContinue(context)) {
                        if (debug) {
                            app.addDebugMessage("IQ - continue");
                        }
                        deliveryIdSet.add(image.deliveryId);
                        // The first image of a delivery stores 1, and each later one adds one: two
                        // images for delivery 7 leave a count of 2.
                        Integer count = deliveryToImageCountMap.get(image.deliveryId);

                        deliveryToImageCountMap.put(image.deliveryId,
                                count != null ? Integer.valueOf(count + 1) : 1);
                        deliveryToDriverIdMap.put(image.deliveryId, image.driverId);

                        File file = new File(image.path);
                        if (file.exists()) {
                            try {
                                RequestBody requestFile =
                                        RequestBody.create(MediaType.get("image/jpeg"), file);

                                String type = String.valueOf(image.type);

                                MultipartBody.Builder builder = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("sequence", String.valueOf(image.sequence))
                                        .addFormDataPart("imageType", type)
                                        .addFormDataPart("file", file.getName(), requestFile);

                                // Encryption type defaults to NONE
                                String encryption = image.encryption != null ?
                                        image.encryption : Enums.ImageEncryptionType.NONE.name();
                                builder.addFormDataPart("encryption", encryption);

                                MultipartBody requestBody = builder.build();

                                if (debug) {
                                    app.addDebugMessage("IQ - sending id:" + image.id + " type:" + image.type + " seq:" + image.sequence);
                                }

                                // The call is synchronous. Each image uses the client and access
                                // token for its own driver, so one pass can serve several drivers.
                                Response<?> imageResponse = EventApiClient.getImageClientInstance(context, image.driverId)
                                        .getApiService()
                                        .addDeliveryImage2(image.deliveryId, requestBody, DeliveryUploadWorker.getAccessToken(context, image.driverId))
                                        .execute();

                                if (imageResponse.isSuccessful()) {
                                    // On success the count drops by one: a count of 2 becomes 1
                                    // and stays, while 1 becomes 0 and the key is removed, marking
                                    // the delivery ready to finish.
                                    int imagesToSend = deliveryToImageCountMap.get(image.deliveryId) - 1;
                                    if (imagesToSend == 0) {
                                        deliveryToImageCountMap.remove(Long.valueOf(image.deliveryId));
                                    } else {
                                        deliveryToImageCountMap.put(image.deliveryId, imagesToSend);
                                    }

                                    // The file and the row are removed only after the server
                                    // accepted the image, so a failed image stays queued for a
                                    // later pass.
                                    Globals.deleteFile(image.path);
                                    database.getDeliveryImageDao().delete(image);
                                } else {
                                    error = true;

                                    String msg = "Failed sending image for stop id" + image.deliveryId +
                                            " , response code: " + imageResponse.code();
                                    // log it always
                                    app.addDebugMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                error = true;
                                String msg = "Failed sending image for stop id " + image.deliveryId +
                                        ", " + e.getMessage() + ", " +
                                        (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : "");
                                app.addDebugMessage(msg);
                            }

                            // A failed image older than the retention window is dropped with its
                            // file. Its count is never decremented, so its delivery is not
                            // finished in this pass.
                            if (error && isEligibleForDeletion(image.dateCreated)) {
                                if (debug) {
                                    app.addDebugMessage("Deleting " + image.deliveryId + " " + image.type);
                                }
                                Globals.deleteFile(image.path);
                                database.getDeliveryImageDao().delete(image);
                            }

                            // On the worker path, the first failure ends the loop. Callers passing
                            // false keep trying the remaining images.
                            if (error && clearTables) break;
                        } else {
                            // For a missing file, the row is deleted but the count already added
                            // for it is never taken back, so its delivery stays outstanding and is
                            // not finished in this pass.
                            String msg = "File doesn't exist - expected path:" + image.path + " current path:" +
                                    new ContextWrapper(context).getDir(context.getResources().getString(R.string.external_dir),
                                            Context.MODE_PRIVATE).getAbsolutePath() +
                                    " driverId:" + image.driverId + " pendingImageCount:" + size +
                                    " connectionPref:" + connectionPref + " imageType:" + image.type;
                            if (debug) {
                                app.addDebugMessage(msg);
                            }

                            // log to Firebase just in case
                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));

                            Log.e(TAG, msg);

                            database.getDeliveryImageDao().delete(image);
                        }
                    } else {
                        if (size > 50 || debug) {
                            app.addDebugMessage("IQ - Cannot continue");
                        }
                        Log.d(TAG,"Can't continue");
                        // Breaking leaves the remaining images pending for a later run.
                        break;
                    }
                } catch (Exception e) {
                    // Catches failures outside the upload's own try, such as from canContinue or
                    // the database delete. The loop then moves on to the next image.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    String msg = "Failed sending image id " + image.deliveryId +
                            ", " + e.getMessage() + ", " +
                            (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : "");
                    app.addDebugMessage(msg);
                }
            }

            // for each stop id call ops api to complete
            for (Long deliveryId : deliveryIdSet) {
                // Only deliveries whose counters were removed reach finishDelivery, so a delivery
                // with any failed, expired or missing image is skipped.
                if (!deliveryToImageCountMap.containsKey(deliveryId)) {
                    Integer driverId = deliveryToDriverIdMap.get(deliveryId);
                    // Throwing here jumps to the outer catch. That skips any remaining
                    // finishDelivery calls and leaves jobCompleted false.
                    if (driverId == null) {
                        String msg = "Missing driverId for stop id " + deliveryId;

                        app.addDebugMessage(msg);
                        IllegalStateException e = new IllegalStateException(msg);
                        throw e;
                    } else {
                        if (debug) {
                            app.addDebugMessage("IQ - call finishDelivery " + deliveryId);
                        }
                        // The finishDelivery response is not inspected, so a rejected call does
                        // not change the result.
                        EventApiClient.getInstance(context, driverId).getApiService()
                                .finishDelivery(deliveryId, DeliveryUploadWorker.getAccessToken(context, driverId))
                                .execute();
                    }
                }
            }

            // Example: deliveries 7 and 9, with all of 7's images sent and one of 9's failing. The
            // map still holds 9, so the result is false.
            jobCompleted = deliveryToImageCountMap.isEmpty();

            if (debug) {
                app.addDebugMessage("IQ - jobCompleted: " + jobCompleted);
            }

            // All tables are cleared only when no user data is stored and both the event and image
            // queues are empty. This keeps queued work that has not been sent yet.
            if (CommonUtils.getUserData(context) == null) {
                if (debug) {
                    app.addDebugMessage("IQ - userData null");
                }
                int eventSize = database.getDeliveryEventDao().countEvents();
                int imageCount = database.getDeliveryImageDao().getImagesCount();
                if (eventSize == 0 && imageCount == 0) {
                    database.clearAllTables();
                }
            }
        } catch (Exception e) {
            // Any exception escaping the steps above lands here. jobCompleted stays false if the
            // failure came before the completeness check.
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);

            app.addDebugMessage("Failed, " +
                    e.getMessage() + ", " +
                    (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : ""));
        }

        return jobCompleted;
    }

    /**
     * Subtracts createdDate from the current time in milliseconds and truncates to whole seconds.
     * Only an age strictly over 15,552,000 seconds qualifies, so exactly 180 days returns false,
     * as does a creation time in the future.
     */
    public static boolean isEligibleForDeletion(long createdDate) {
        long msDiff = System.currentTimeMillis() - createdDate;
        long secDiff = msDiff / 1000;

        if (secDiff > DAYS_TO_KEEP_IMAGES * 24L * 60L * 60L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Preferences with an ordinal below IMAGEWIFI allow uploads on any connection. IMAGEWIFI and
     * any later ones require Wi-Fi to be on and connected.
     */
    private static boolean canContinue(Context context) {
        Integer connectionPref = Globals.getConnectionPref(context);
        if (connectionPref < Enums.ConnectionPref.IMAGEWIFI.ordinal()) {
            return true;
        } else if (Globals.isWifiOnAndConnected(context)) {
            return true;
        }

        return false;
    }
}
