/*
 * Uploads a stored geofence exit from a ship vendor. The GeoExitShipVendorEvent row is turned into
 * a ShipVendorExitEvent, encoded by EventContext.getJsonData and posted through a blocking call.
 * Only a 2xx reply removes the stored row through RoutesRepository.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShipVendorEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorExitEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoExitShipVendorEventHandler implements IEventHandler {

    /**
     * Sends the geo exit from ship vendor event to the server
     * and removes it locally on success.
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        GeoExitShipVendorEvent geoExitShipVendorEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoExitShipVendorEvent(event.eventSpecificId);

        // An exit carries only the recorded timestamp; no Location is built for it.
        ShipVendorExitEvent shipVendorExitEvent = new ShipVendorExitEvent(geoExitShipVendorEvent.timestamp);
        String postData = EventContext.getJsonData(shipVendorExitEvent);

        // The client and token use the queue event's driverId, the request uses the stored row's
        // driverId, and an IOException propagates before any removal.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoExitShipVendor(eventContext.getAccessToken(event.driverId), geoExitShipVendorEvent.driverId, postData)
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeGeoExitShipVendorEvent(eventContext.getContext(), geoExitShipVendorEvent, event);
        }

        return eventResponse;
    }
}
