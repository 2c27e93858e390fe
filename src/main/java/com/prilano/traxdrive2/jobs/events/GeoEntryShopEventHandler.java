/*
 * Uploads a stored geofence entry at a stop. It loads the GeoEntryShopEvent, wraps it in a
 * ShopEntryEvent and posts a small JSON map through the geoEntryStop API. On a 2xx reply the
 * stored event is removed through RoutesRepository; other replies leave it in place.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShopEvent;
import com.prilano.traxdrive2.geofence.events.ShopEntryEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoEntryShopEventHandler implements IEventHandler {

    /**
     * Sends the geo entry stop event to the server
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        GeoEntryShopEvent geoEntryShopEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoEntryShopEvent(event.eventSpecificId);

        ShopEntryEvent shopEntryEvent = new com.prilano.traxdrive2.geofence.events.ShopEntryEvent(
                geoEntryShopEvent.timestamp,
                new Location(geoEntryShopEvent.latitude, geoEntryShopEvent.longitude),
                geoEntryShopEvent.stopId
        );

        // The body is a map holding just timestamp and stopId, encoded by GsonHandler rather than
        // EventContext.getJsonData. Sending another field means adding a map entry here.
        Map map = new HashMap();
        map.put("timestamp", shopEntryEvent.timestamp);
        map.put("stopId", shopEntryEvent.stopId);

        // Blocking call; an IOException propagates and leaves the stored event untouched. The
        // access token and client use the queue event's driverId, while the request's driver id
        // comes from the stored row.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoEntryStop(eventContext.getAccessToken(event.driverId), geoEntryShopEvent.driverId, GsonHandler.getRequestJson(map))
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeGeoEntryShopEvent(eventContext.getContext(), geoEntryShopEvent, event);
        }

        return eventResponse;
    }
}
