package com.prilano.traxdrive2.delivery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.jobs.ImageUploadWorker;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/*
 * This class acts as a proxy to send requests for DeliveryRequest objects
 * to our server when requested. An instance of this class is passed into
 * each DeliveryRequest object before it is sent
 *
 */
public class DeliveryRequestManager {
    protected Context context;
    protected DeliveryHandler.DeliveryRequestFinishedListener deliveryRequestFinishedListener;
    protected DeliveryContext deliveryContext;
    protected RoutesRepository routesRepository;
    // list of requests to send
    List<DeliveryRequest> deliveryRequests;
    // the Wi-Fi callback waiting to upload, if any
    private static ConnectivityManager.NetworkCallback wifiUploadCallback;

    /*
     * CONSTRUCTORS
     */

    DeliveryRequestManager(Context context, DeliveryContext deliveryContext,
                           DeliveryHandler.DeliveryRequestFinishedListener deliveryRequestFinishedListener,
                           RoutesRepository routesRepository
    ) {
        this.context = context;
        this.deliveryContext = deliveryContext;
        this.deliveryRequestFinishedListener = deliveryRequestFinishedListener;
        this.routesRepository = routesRepository;
    }

    /*
     * SETTERS
     */

    DeliveryRequestManager setDeliveryRequests(List<DeliveryRequest> deliveryRequests) {
        this.deliveryRequests = deliveryRequests;
        return this;
    }

    /*
     * MAIN EXEC
     */

    DeliveryRequestManager execute() {
        // setDeliveryRequests must run first; with a null list the loop throws.
        executeNextRequest();
        return this;
    }

    /**
     * Sends only the first request that is neither sent nor completed. It is marked sent before
     * sendRequest runs, so a nested call made during sendRequest skips it instead of sending it
     * twice.
     */
    void executeNextRequest() {
        boolean queueFinished = true;

        // find next request to execute
        for (DeliveryRequest deliveryRequest: deliveryRequests) {
            if (!deliveryRequest.sent && !deliveryRequest.completed) {
                deliveryRequest.sent = true;
                deliveryRequest.sendRequest();
                queueFinished = false;
                break;
            }
        }

        // if queue is finished, then call the callback method on the
        // delivery request finished event listener
        if (queueFinished) {
            // Reached when every request is already sent or completed, and also for an empty list.
            deliveryRequestFinishedListener.finishedDeliveryRequest();
        }
    }

    /*
     * isDone()
     *
     * Asks and returns the same question as the method's name
     */

    boolean isDone() {
        // if the list count of delivery requests is 0, then we're done
        if (deliveryRequests.size() == 0) {
            // An empty list counts as done.
            return true;
        }

        // loop delivery requests and return false if one is not completed
        for (DeliveryRequest deliveryRequest: deliveryRequests) {
            if (!deliveryRequest.completed) {
                return false;
            }
        }

        // if we've reached this point, all deliveryRequests are completed. Return true.
        return true;
    }

    /**
     * sendImage()
     * Here we insert a row into the Delivery Images table. They will be
     * picked up by our asynchronous worker that runs independently of our delivery
     * workflow.
     */

    public void sendImage(Enums.ImageType imageType, String imagePath, int displayInList, String encryption) {
        // Observable.just(true) only moves the database insert and the worker start onto the io
        // scheduler, off the calling thread.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> {
                    // The ship vendor id is read when the insert runs on the io thread, not when
                    // sendImage is called.
                    int shipVendorId = CommonUtils.getUserData(context).shipVendorId;
                    AppDatabase.getDatabase(context).getDeliveryImageDao().insert(
                            new DeliveryImage(
                                    deliveryContext.deliveryId,
                                    imageType.toString(),
                                    imagePath,
                                    displayInList,
                                    shipVendorId,
                                    encryption,
                                    Globals.getDriverIdOnly(context)
                            )
                    );

                    // start one-time worker
                    RoutesRepository.startOneTimeDeliveryUploadRequest(context.getApplicationContext());

                    // also register WiFi triggered upload - the listener is removed once an upload succeeds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // NetworkRequest.Builder and requestNetwork need API 21 (Lollipop), hence
                        // the version check.
                        registerWifiTriggeredImageUpload(context.getApplicationContext());
                    }

                });
    }

    /**
     * registerWifiTriggeredImageUpload()
     * Listens for a WiFi connection and uploads the pending images when one becomes available.
     * The callback is unregistered once the upload succeeds; until then it serves every later
     * image too.
     */
    public static void registerWifiTriggeredImageUpload(Context context) {
        //NetworkRequest has a builder class. Using this builder, we can create a network request object.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Matches Wi-Fi transport only. One callback uploads all pending images, so a call while
        // one is registered adds none.
        if (wifiUploadCallback != null)
            return;
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest networkRequest = builder.build();

        // register for callbacks whenever a matching network becomes available
        wifiUploadCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // The callback is removed only when doUploadImages returns true. Otherwise it
                // stays registered and tries again the next time Wi-Fi becomes available.
                if (ImageUploadWorker.doUploadImages(context.getApplicationContext(), false, false)) {
                    connectivityManager.unregisterNetworkCallback(this);
                    wifiUploadCallback = null;
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }
        };
        connectivityManager.requestNetwork(networkRequest, wifiUploadCallback);
    }
}
