/*
 * Reports a route as finished. It loads the FinishRouteEvent for the queued event, calls the
 * finishRoute API with its routeId, and removes the stored event through RoutesRepository only on
 * a 2xx reply.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.FinishRouteEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FinishRouteEventHandler implements IEventHandler {

    /**
     * Invokes the api for finishing route
     * if successful removes the finish route event
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {
        FinishRouteEvent finishRouteEvent = eventContext.getAppDatabase().getDeliveryEventDao()
                .getFinishRouteEvent(event.eventSpecificId);

        // The queue event's creation time in epoch milliseconds is sent as the finish time. The
        // call blocks, and an IOException skips removal.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .finishRoute(finishRouteEvent.routeId, event.dateCreated.getTime(),eventContext.getAccessToken(event.driverId))
                .execute();

        // Any non-2xx status leaves the event stored and returns success false.
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            eventContext.getRoutesRepository().removeFinishRouteEvent(eventContext.getContext(), finishRouteEvent, event);
        }

        return eventResponse;
    }
}
