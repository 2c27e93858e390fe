/*
 * Turns a filled DeliveryContext into server work: deliver or undeliver first obtains a device
 * location, records a route event through RoutesRepository, and then queues signature and image
 * uploads that a DeliveryRequestManager runs. The caller learns the outcome only through the
 * DeliveryRequestFinishedListener given to newDelivery. The location and GPS tracker live in the
 * SharedManager singleton, so a location read once is reused by later deliveries. The context is
 * changed in place, with createDeliveryCompleted marked once an event is requested.
 */
package com.prilano.traxdrive2.delivery;

import android.content.Context;

import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.utilities.GPSTracker;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a delivery or undelivery event for a stop and then sends the collected
 * signature and images to the server through a DeliveryRequestManager.
 */
public class DeliveryHandler {

    /**
     * The context is the caller's own instance, so flags set here are visible to whoever holds it.
     */
    private Context context;
    private RoutesRepository routesRepository;

    private DeliveryContext deliveryContext;
    private DeliveryRequestFinishedListener deliveryRequestFinishedListener;

    /**
     * Each handler builds its own RoutesRepository over the app database.
     */
    private DeliveryHandler(Context context, DeliveryContext deliveryContext, DeliveryRequestFinishedListener deliveryRequestFinishedListener) {
        this.deliveryContext = deliveryContext;
        this.context = context;
        this.deliveryRequestFinishedListener = deliveryRequestFinishedListener;

        AppDatabase appDatabase = AppDatabase.getDatabase(context);
        routesRepository = new RoutesRepository(appDatabase);
    }

    public static DeliveryHandler newDelivery(Context context, DeliveryContext deliveryContext, DeliveryRequestFinishedListener deliveryRequestFinishedListener) {
        return new DeliveryHandler(context, deliveryContext, deliveryRequestFinishedListener);
    }

    /**
     * Uploads start in the same call that requests the event, without waiting for it, unlike
     * undeliver. createDeliveryCompleted is not checked here, so a second call records another
     * event.
     */
    public void deliver() {
        // Get device location
        if (SharedManager.getInstance().currentLocation == null) {
            // The tracker is created lazily and kept in SharedManager for reuse; if reading fails,
            // the location stays null.
            if (SharedManager.getInstance().gpsTracker == null) {
                SharedManager.getInstance().gpsTracker = new GPSTracker(context);
            }
            try {
                SharedManager.getInstance().currentLocation = SharedManager.getInstance().gpsTracker.getLocation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Both coordinates are null when no location could be obtained, and the event is still
        // recorded without them.
        Double latitude = SharedManager.getInstance().currentLocation == null ? null : SharedManager.getInstance().currentLocation.getLatitude();
        Double longitude = SharedManager.getInstance().currentLocation == null ? null : SharedManager.getInstance().currentLocation.getLongitude();

        // Stop geofence entry
        if (latitude != null && longitude != null) {
            // The stop entry is sent only when both coordinates exist.
            Location location = new Location(latitude, longitude);
            SharedManager.getInstance().stopGeofenceManager.sendStopEntry(deliveryContext.deliveryId, location);
        }

        // Delivery event
        int containsSignatureData = deliveryContext.signatureData != null && deliveryContext.signatureData.path != null ? 1 : 0;
        // Null lists count as 0. Example: a signature path, three photos and no COD list give 1, 3
        // and 0.
        int imagesSize = deliveryContext.deliveryImagePaths == null ? 0 : deliveryContext.deliveryImagePaths.size();
        int codImagesSize = deliveryContext.codImagePaths == null ? 0 : deliveryContext.codImagePaths.size();
        routesRepository.createDeliveryEvent(context, deliveryContext.deliveryId, deliveryContext.routeId, deliveryContext.invoices, containsSignatureData, imagesSize, codImagesSize,
                latitude, longitude);

        deliveryContext.createDeliveryCompleted = true;

        // Send delivery items to server
        handleDeliveryItems();
    }

    /**
     * Only the first call for a context creates an event, and uploads start from the repository's
     * onFinish callback rather than directly.
     */
    public void undeliver() {
        // Get device location
        if (SharedManager.getInstance().currentLocation == null) {
            if (SharedManager.getInstance().gpsTracker == null) {
                SharedManager.getInstance().gpsTracker = new GPSTracker(context);
            }
            // As in deliver(), a failed GPS read leaves the event without a location.
            try {
                SharedManager.getInstance().currentLocation = SharedManager.getInstance().gpsTracker.getLocation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Undeliver event
        if (!deliveryContext.createDeliveryCompleted) {
            Double latitude = SharedManager.getInstance().currentLocation == null ? null : SharedManager.getInstance().currentLocation.getLatitude();
            Double longitude = SharedManager.getInstance().currentLocation == null ? null : SharedManager.getInstance().currentLocation.getLongitude();
            // handleDeliveryItems runs only when the repository reports that the undeliver request
            // has finished.
            RoutesRepository.RequestStatus requestStatus = new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {
                    handleDeliveryItems();
                }
            };

            routesRepository.createMarkUndeliverEvent(context, deliveryContext.deliveryId, this.deliveryContext.routeId, deliveryContext.invoices,
                    latitude, longitude, deliveryContext.notes, deliveryContext.reasonId, requestStatus);

            // Set right after the request is issued and before onFinish, so a repeated undeliver
            // while waiting does nothing.
            deliveryContext.createDeliveryCompleted = true;
        }
    }

    /**
     * Queues the signature, COD image and delivery image requests that have not been sent yet
     * and executes them in order.
     */
    private void handleDeliveryItems() {
        // initialize data
        DeliveryRequestManager deliveryRequestManager = new DeliveryRequestManager(context, deliveryContext, new DeliveryRequestFinishedListener() {

            // Each manager callback is forwarded unchanged to the caller's listener.
            @Override
            public void finishedDeliveryRequest() {
                deliveryRequestFinishedListener.finishedDeliveryRequest();

            }

            @Override
            public void failedDeliveryRequest(String error) {
                deliveryRequestFinishedListener.failedDeliveryRequest(error);
            }

            @Override
            public void unauthorizedDeliveryRequest() {
                deliveryRequestFinishedListener.unauthorizedDeliveryRequest();
            }
        }, routesRepository);

        // CREATE LIST OF ITEMS TO SEND
        List<DeliveryRequest> deliveryRequests = new ArrayList<>();

        // The queue order is signature, then COD images, then photos.
        if (!deliveryContext.signatureSent) {
            if (deliveryContext.signatureData != null && deliveryContext.signatureData.path != null) {
                SendSignatureRequest sendSignatureRequest = new SendSignatureRequest(deliveryRequestManager);
                deliveryRequests.add(sendSignatureRequest);
            }
        }

        if (!deliveryContext.codImagesSent) {
            if (deliveryContext.codImagePaths != null) {
                // Each list numbers its own images from 1. Example: two COD images and three
                // photos get COD sequences 1 and 2 and photo sequences 1, 2 and 3.
                int sequence = 1;
                // A null path still takes a sequence number; its request sends nothing and just
                // moves the queue on.
                for (String codImagePath : deliveryContext.codImagePaths) {
                    AddCodImageRequest addCodImageRequest = new AddCodImageRequest(deliveryRequestManager, codImagePath, sequence);
                    deliveryRequests.add(addCodImageRequest);
                    sequence++;
                }
            }
        }

        if (!deliveryContext.imagesSent) {
            if (deliveryContext.deliveryImagePaths != null) {
                int sequence = 1;
                for (String deliveryImagePath : deliveryContext.deliveryImagePaths) {
                    AddDeliveryImageRequest addDeliveryImageRequest = new AddDeliveryImageRequest(deliveryRequestManager, deliveryImagePath, sequence);
                    deliveryRequests.add(addDeliveryImageRequest);
                    sequence++;
                }
            }
        }

        // SEND ITEMS
        deliveryRequestManager.setDeliveryRequests(deliveryRequests).execute();
    }

    /**
     * failedDeliveryRequest receives a non-null message whenever DeliveryRequest.responseError
     * raises it, and unauthorizedDeliveryRequest comes from responseUnauthorized.
     */
    public interface DeliveryRequestFinishedListener {
        void finishedDeliveryRequest();

        void failedDeliveryRequest(String error);

        void unauthorizedDeliveryRequest();
    }
}
