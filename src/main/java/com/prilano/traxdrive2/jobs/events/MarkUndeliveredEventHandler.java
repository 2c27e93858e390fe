/*
 * Reports a stop as undelivered. The stored MarkUndeliveredEvent gives the stop and route, the
 * stop's Delivery row supplies position, notes and reason, and the stop's invoices are split into
 * ticket and return ids. These values go into a map, which Gson turns into a UTF-8 JSON body
 * posted for the route in a blocking call. The stored event is removed only when the reply is 2xx.
 */
package com.prilano.traxdrive2.jobs.events;

import com.google.gson.Gson;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MarkUndeliveredEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao eventDao = context.getAppDatabase().getDeliveryEventDao();
        RouteDAO routeDao = context.getAppDatabase().routeDao();
        MarkUndeliveredEvent markUndeliveredEvent = eventDao.getMarkUndeliveredEvent(event.eventSpecificId);
        Delivery delivery = routeDao.getDelivery(markUndeliveredEvent.stopId);
        List<DeliveryInvoice> invoices = routeDao.getDeliveryInvoices(markUndeliveredEvent.stopId);
        List<Integer> ticketIds = new ArrayList<>();
        List<Integer> returnIds = new ArrayList<>();

        for (DeliveryInvoice invoice : invoices) {
            // The match ignores case, so "return" or "Return" also counts. Every other payment
            // type adds the invoice's ticketId, even when that id is 0.
            if (invoice.paymentType.equalsIgnoreCase("RETURN"))
                returnIds.add(invoice.returnId);
            else
                ticketIds.add(invoice.ticketId);
        }
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("stopId", markUndeliveredEvent.stopId);
        jsonParams.put("routeId", markUndeliveredEvent.routeId);
        jsonParams.put("ticketIds", ticketIds);
        jsonParams.put("returnIds", returnIds);
        jsonParams.put("latitude", delivery.latitude);
        jsonParams.put("longitude", delivery.longitude);
        jsonParams.put("notes", delivery.notes);
        // The timestamp is when the local event was created, in epoch milliseconds, not when the
        // request is sent.
        jsonParams.put("timestamp", event.dateCreated.getTime());
        jsonParams.put("stopEntryDate", markUndeliveredEvent.stopEntryTime);
        // reasonId is added only when the delivery has one, so for a stop without a reason the key
        // is absent rather than set.
        if (delivery.undeliverableReasonId != null)
            jsonParams.put("reasonId", delivery.undeliverableReasonId);

        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(jsonParams));

        Call<ResponseBody> markUndelivered = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .markUndelivered(markUndeliveredEvent.routeId, bodyRequest, context.getAccessToken(event.driverId));
        // A network failure throws IOException from here, which leaves the event stored.
        Response<ResponseBody> response = markUndelivered.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            context.getRoutesRepository().removeMarkUndeliveredEvent(context.getContext(), markUndeliveredEvent, event);
        }
        return eventResponse;
    }
}
