/*
 * Tells the server a route has started. It sends the stored StartRouteEvent's route id, start time
 * in epoch milliseconds and shipOnly flag in a blocking call. The stored event is removed only
 * when the reply is 2xx.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StartRouteEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao deliveryEventDao = context.getAppDatabase().getDeliveryEventDao();
        StartRouteEvent startRouteEvent = deliveryEventDao.getStartRouteEvent(event.eventSpecificId);
        // The start time comes from routeStarted rather than from the event's creation date, which
        // the break handlers use.
        Call<ResponseBody> startRoute = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .startRoute(startRouteEvent.routeId, startRouteEvent.routeStarted.getTime(), startRouteEvent.shipOnly, context.getAccessToken(event.driverId));
        // A network failure throws IOException from execute(), so handle exits before any removal
        // and the event stays stored.
        Response<ResponseBody> response = startRoute.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success)
            context.getRoutesRepository().removeStartRouteEvent(context.getContext(), startRouteEvent, event);

        return eventResponse;
    }
}
