/*
 * Uploads a stored geofence entry at a ship vendor. The GeoEntryShipVendorEvent row found by
 * eventSpecificId becomes a ShipVendorEntryEvent, is encoded by EventContext.getJsonData and is
 * posted synchronously. A 2xx reply removes the stored row through RoutesRepository; any other
 * reply or an IOException leaves it in place.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShipVendorEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorEntryEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoEntryShipVendorEventHandler implements IEventHandler {

    /**
     * Sends the geo entry to ship vendor event to the server
     * and removes it locally on success.
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        GeoEntryShipVendorEvent geoEntryShipVendorEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoEntryShipVendorEvent(event.eventSpecificId);

        // Only the recorded timestamp and the latitude and longitude, wrapped in a Location, go
        // into the payload.
        ShipVendorEntryEvent shipVendorEntryEvent = new ShipVendorEntryEvent(
                geoEntryShipVendorEvent.timestamp,
                new Location(geoEntryShipVendorEvent.latitude, geoEntryShipVendorEvent.longitude)
        );
        String postData = EventContext.getJsonData(shipVendorEntryEvent);

        // The driver id in the request comes from the stored row, while the API client instance
        // and the access token are chosen by the queue event's driverId.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoEntryShipVendor(eventContext.getAccessToken(event.driverId), geoEntryShipVendorEvent.driverId, postData)
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeGeoEntryShipVendorEvent(eventContext.getContext(), geoEntryShipVendorEvent, event);
        }

        return eventResponse;
    }
}
