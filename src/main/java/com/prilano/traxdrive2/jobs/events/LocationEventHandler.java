/*
 * Uploads the points of one stored location event. The LocationEvent is found by the event's
 * eventSpecificId, and its LocationPoints are loaded by that row's id. They are sent as one JSON
 * body in a blocking call for the event's driver.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.LocationEvent;
import com.prilano.traxdrive2.database.entities.events.LocationPoint;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LocationEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao deliveryEventDao = context.getAppDatabase().getDeliveryEventDao();
        LocationEvent locationEvent = deliveryEventDao.getLocationEvent(event.eventSpecificId);
        List<LocationPoint> locationPoints = deliveryEventDao.getLocationPoints(locationEvent.id);
        RequestBody json = GsonHandler.getRequestJson(locationPoints);
        Call<ResponseBody> savePoints = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .locations(event.driverId, context.getAccessToken(event.driverId), json);
        // execute() blocks the calling thread. A network failure throws IOException out of handle,
        // so nothing is removed.
        Response<ResponseBody> response = savePoints.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        // Only a 2xx reply removes the stored location event. Any other status leaves it for
        // another attempt.
        if (eventResponse.success) {
            context.getRoutesRepository().removeLocationEvent(context.getContext(), locationEvent, event);
        }
        return eventResponse;
    }
}
