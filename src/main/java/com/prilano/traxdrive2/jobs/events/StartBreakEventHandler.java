/*
 * Reports the start of a driver's break. Fields from the stored StartBreakEvent and the local
 * event's creation time go into a map, which GsonHandler turns into a JSON string sent with the
 * driver's access token in a blocking call. On a 2xx reply the stored break event is removed.
 * Otherwise it stays stored, and a network failure throws IOException to the caller.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StartBreakEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao deliveryEventDao = context.getAppDatabase().getDeliveryEventDao();
        StartBreakEvent startBreakEvent = deliveryEventDao.getStartBreakEvent(event.eventSpecificId);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("driverId", startBreakEvent.driverId);
        // startTime is the local event's creation time in epoch milliseconds, not the time of
        // sending.
        jsonParams.put("startTime", event.dateCreated.getTime());
        jsonParams.put("breakType", startBreakEvent.breakType);
        jsonParams.put("otherReason", startBreakEvent.otherReason);
        jsonParams.put("driverName", startBreakEvent.driverName);

        Call<ResponseBody> bodyCall = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .startBreakStop(context.getAccessToken(event.driverId), GsonHandler.getJsonString(jsonParams));

        Response<ResponseBody> response = bodyCall.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            context.getRoutesRepository().removeStartBreakEvent(context.getContext(), startBreakEvent, event);
        }

        return eventResponse;
    }
}
