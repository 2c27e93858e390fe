/*
 * Uploads a stored geofence exit from a stop. It loads the GeoExitShopEvent, builds a
 * ShopExitEvent with its stop id and removeStops flag, and posts a map of timestamp and stopId
 * through the geoExitStop API. After a 2xx reply it removes the stored event and, when removeStops
 * is set, calls Globals.removeStopGeoFenceTickets.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShopEvent;
import com.prilano.traxdrive2.geofence.events.ShopExitEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoExitShopEventHandler implements IEventHandler {

    /**
     * Sends the geo exit stop event to the server
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        GeoExitShopEvent geoExitShopEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoExitShopEvent(event.eventSpecificId);

        ShopExitEvent shopExitEvent = new com.prilano.traxdrive2.geofence.events.ShopExitEvent(
                geoExitShopEvent.timestamp,
                new Location(geoExitShopEvent.latitude, geoExitShopEvent.longitude)
        );
        // The stored stopId and removeStops flag are applied through the with-methods, and the map
        // below reads stopId from shopExitEvent after this call.
        shopExitEvent.withStopId(geoExitShopEvent.stopId).withRemoveStops(geoExitShopEvent.removeStops);

        // Only timestamp and stopId are posted; removeStops is acted on locally after success
        // rather than sent.
        Map map = new HashMap();
        map.put("timestamp", shopExitEvent.timestamp);
        map.put("stopId", shopExitEvent.stopId);

        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoExitStop(eventContext.getAccessToken(event.driverId), geoExitShopEvent.driverId, GsonHandler.getRequestJson(map))
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            // The stored exit event is removed first, and then removeStops decides whether the
            // geofence call runs. Neither happens on a non-2xx reply or an IOException.
            eventContext.getRoutesRepository().removeGeoExitShopEvent(eventContext.getContext(), geoExitShopEvent, event);

            // Remove geo fences tickets if they are marked for removal
            if (geoExitShopEvent.removeStops) {
                Globals.removeStopGeoFenceTickets(eventContext.getContext());
            }
        }

        return eventResponse;
    }
}
