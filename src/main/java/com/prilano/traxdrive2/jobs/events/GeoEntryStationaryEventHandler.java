/*
 * Uploads a stored geofence entry at a stationary location. The GeoEntryStationaryEvent row is
 * wrapped in a StationaryEntryEvent, converted to JSON with EventContext.getJsonData and sent
 * through a blocking call. Only a 2xx status removes the row through RoutesRepository; failures
 * and IOException keep it stored.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryStationaryEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GeoEntryStationaryEventHandler implements IEventHandler {

    /**
     * Sends the geo entry to stationary location event to the server
     * and removes it locally on success.
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {

        GeoEntryStationaryEvent geoEntryStationaryEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getGeoEntryStationaryEvent(event.eventSpecificId);

        // The payload holds the entry timestamp and a Location built from the stored latitude and
        // longitude.
        StationaryEntryEvent stationaryEntryEvent = new StationaryEntryEvent(
                geoEntryStationaryEvent.timestamp,
                new Location(geoEntryStationaryEvent.latitude, geoEntryStationaryEvent.longitude)
        );
        String postData = EventContext.getJsonData(stationaryEntryEvent);

        // The client instance and bearer token are picked by the queue event's driverId, while the
        // stored row's driverId is passed with the request.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .geoEntryStationary(eventContext.getAccessToken(event.driverId), geoEntryStationaryEvent.driverId, postData)
                .execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeGeoEntryStationaryEvent(eventContext.getContext(), geoEntryStationaryEvent, event);
        }

        return eventResponse;
    }
}
