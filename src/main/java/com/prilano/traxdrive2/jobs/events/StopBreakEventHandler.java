/*
 * Reports the end of a break. It sends only a stopTime, the local event's creation time in epoch
 * milliseconds, as a JSON string with the driver's access token in a blocking call.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StopBreakEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao deliveryEventDao = context.getAppDatabase().getDeliveryEventDao();
        // The StopBreakEvent row is not part of the request. It is loaded so the repository can
        // remove it after a 2xx reply.
        StopBreakEvent stopBreakEvent = deliveryEventDao.getStopBreakEvent(event.eventSpecificId);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("stopTime", event.dateCreated.getTime());
        Call<ResponseBody> bodyCall = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .updateBreakStop(context.getAccessToken(event.driverId), GsonHandler.getJsonString(jsonParams));

        // A network failure throws IOException here and leaves the event stored.
        Response<ResponseBody> response = bodyCall.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            context.getRoutesRepository().removeStopBreakEvent(context.getContext(), stopBreakEvent, event);
        }
        return eventResponse;
    }
}
