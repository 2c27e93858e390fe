/*
 * Uploads a stored geofence entry at a warehouse. The GeoEntryWarehouseEvent row found by
 * eventSpecificId becomes a WarehouseEntryEvent, is encoded with EventContext.getJsonData and is
 * posted synchronously. A 2xx reply removes the row through RoutesRepository; any other status or
 * an IOException leaves it stored.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryWarehouseEvent;
import com.prilano.traxdrive2.geofence.events.WarehouseEntryEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoEntryWarehouseEventHandler implements IEventHandler {

    /**
     * Sends the geo entry to warehouse event to the server
     * and removes it locally on success.
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        GeoEntryWarehouseEvent geoEntryWarehouseEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoEntryWarehouseEvent(event.eventSpecificId);

        // Besides the timestamp and a Location built from the stored coordinates, the payload
        // carries the row's warehouseId.
        WarehouseEntryEvent warehouseEntryEvent = new WarehouseEntryEvent(
                geoEntryWarehouseEvent.timestamp,
                new Location(geoEntryWarehouseEvent.latitude, geoEntryWarehouseEvent.longitude),
                geoEntryWarehouseEvent.warehouseId
        );
        String postData = EventContext.getJsonData(warehouseEntryEvent);

        // The client and token follow the queue event's driverId, and the stored row's driverId
        // goes with the request.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoEntryWarehouse(eventContext.getAccessToken(event.driverId), geoEntryWarehouseEvent.driverId, postData)
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeGeoEntryWarehouseEvent(eventContext.getContext(), geoEntryWarehouseEvent, event);
        }

        return eventResponse;
    }
}
