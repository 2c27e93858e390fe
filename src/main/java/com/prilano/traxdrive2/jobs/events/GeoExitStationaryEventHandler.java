/*
 * Sends one stored stationary-geofence exit to the server. The exit row is found by the event's
 * eventSpecificId, its invoices are sorted into ticket and return ids, and a StationaryExitEvent
 * is serialized to JSON and posted with a blocking Retrofit call. The stored exit is removed
 * through the routes repository only after a 2xx reply. Any other reply leaves it stored, and a
 * network IOException propagates to the caller.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.StationaryInvoice;
import com.prilano.traxdrive2.geofence.events.StationaryExitEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GeoExitStationaryEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao dao = context.getAppDatabase().getDeliveryEventDao();
        GeoExitStationaryEvent geoExit = dao.getGeoExitStationaryEvent(event.eventSpecificId);
        List<StationaryInvoice> invoices = dao.getStationaryInvoices(geoExit.id);
        StationaryExitEvent exit = new StationaryExitEvent(geoExit.timestamp);
        List<Integer> ticketIds = new ArrayList<>();
        List<Integer> returnIds = new ArrayList<>();
        for (StationaryInvoice i : invoices) {
            // The ticket id takes priority. An invoice with ticketId 5 and returnId 9 goes only
            // into ticketIds, and one with both ids at 0 goes into neither list.
            if (i.ticketId > 0)
                ticketIds.add(i.ticketId);
            else if (i.returnId > 0)
                returnIds.add(i.returnId);
        }
        exit.withDeliveries(geoExit.routeId, ticketIds, returnIds);

        String requestJson = EventContext.getJsonData(exit);
        // The access token is looked up for the event's driver, while the driver id sent with the
        // request is the one stored on the exit row.
        Call<ResponseBody> geoExitStationary = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .geoExitStationary(context.getAccessToken(event.driverId), geoExit.driverId, requestJson);
        Response<ResponseBody> response = geoExitStationary.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            context.getRoutesRepository().removeGeoExitStationaryEvent(context.getContext(), geoExit, event);
        }
        return eventResponse;
    }
}
