/*
 * Uploads a completed stop delivery. It loads the queued CreateDeliveryEvent row, then uses its
 * stopId to gather the stop's Delivery, invoices, COD invoices, part discrepancies and print
 * labels from RouteDAO. These are flattened into a nested map, serialized with Gson and posted
 * synchronously through EventApiClient with the driver's bearer token. Only a 2xx reply triggers
 * local cleanup through RoutesRepository, and the EventResponse is returned either way.
 */
package com.prilano.traxdrive2.jobs.events;

import com.google.gson.Gson;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.delivery.CODInvoice;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.entities.events.CreateDeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.network.events.EventApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class CreateDeliveryEventHandler implements IEventHandler {

    /**
     * Sends the delivery of the stop to the server.
     * On success removes the stop's part discrepancies and the create delivery event.
     */
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext eventContext) throws IOException {

        DeliveryEventDao deliveryEventDao = eventContext.getAppDatabase().getDeliveryEventDao();
        RouteDAO routeDao = eventContext.getAppDatabase().routeDao();
        // event.eventSpecificId links the generic queue row to its CreateDeliveryEvent, and the
        // stopId on that row keys every following RouteDAO lookup.
        CreateDeliveryEvent deliveryEvent = deliveryEventDao.getCreateDeliveryEvent(event.eventSpecificId);
        Delivery delivery = routeDao.getDelivery(deliveryEvent.stopId);
        List<DeliveryInvoice> deliveryInvoices = routeDao.getDeliveryInvoices(deliveryEvent.stopId);
        List<CODInvoice> codInvoices = routeDao.getAllCodInvoicesByStop(deliveryEvent.stopId);
        List<PartDiscrepancy> partDiscrepancyList = routeDao.getAllPartDiscrepanciesByStop(deliveryEvent.stopId);
        // Each discrepancy is stamped in memory with the queue event's creation time in epoch
        // milliseconds before serialization, so all discrepancies sent for one delivery carry the
        // same timestamp.
        for (PartDiscrepancy partDiscrepancy : partDiscrepancyList) {
            partDiscrepancy.timestamp = event.dateCreated.getTime();
        }
        List<Integer> ticketIds = new ArrayList<>();
        List<Integer> returnTicketIds = new ArrayList<>();
        // Invoices whose paymentType equals RETURN, ignoring case, contribute their returnId, and
        // all others contribute ticketId. For example, invoices typed CASH, return and RETURN give
        // one ticket id and two return ids.
        for(DeliveryInvoice deliveryInvoice : deliveryInvoices) {
            if(deliveryInvoice.paymentType.equalsIgnoreCase("RETURN")) {
                returnTicketIds.add(deliveryInvoice.returnId);
            } else {
                ticketIds.add(deliveryInvoice.ticketId);
            }
        }

        // Each scanned label becomes a raw map with four keys. An empty or wholly unscanned label
        // list yields an empty labels array.
        List<HashMap> printLabels = new ArrayList<HashMap>();
        List<PrintLabel> labels = routeDao.getStopPrintLabels(deliveryEvent.stopId);
        for (PrintLabel label: labels) {
            //only send labels that have been scanned
            if(label.scannedDate != null) {
                HashMap coords = new HashMap();
                coords.put("labelDetailId", label.labelId);
                coords.put("timestamp", label.scannedDate);
                coords.put("ticketHistoryId", label.ticketHistoryId);
                coords.put("missing", label.missing);
                printLabels.add(coords);
            }
        }

        // Nested scan record with the fixed scanType D; it reuses the delivery's coordinates for
        // the whole scan.
        HashMap scannedLabel = new HashMap();
        scannedLabel.put("scanType","D");
        scannedLabel.put("latitude",delivery.latitude);
        scannedLabel.put("longitude",delivery.longitude);
        scannedLabel.put("labels",printLabels);

        // Top-level payload. deliveryDate is the queue event's creation time, while stopEntryDate
        // comes from the CreateDeliveryEvent row.
        HashMap data = new HashMap();
        data.put("stopId", deliveryEvent.stopId);
        data.put("routeId", deliveryEvent.routeId);
        data.put("ticketIds", ticketIds);
        data.put("codInvoices", codInvoices);
        data.put("partDiscrepancies", partDiscrepancyList);
        data.put("returnIds", returnTicketIds);
        data.put("latitude", delivery.latitude);
        data.put("longitude", delivery.longitude);
        data.put("notes", delivery.notes);
        data.put("codNotes", delivery.codNotes);
        data.put("signaturePhotoCount", delivery.sigPhotoCount);
        data.put("deliveryPhotoCount", delivery.delPhotoCount);
        data.put("codPhotoCount", delivery.codPhotoCount);
        data.put("deliveryDate", event.dateCreated.getTime());
        data.put("stopEntryDate",deliveryEvent.stopEntryTime);
        data.put("signedBy",delivery.signedBy);
        data.put("scannedLabel",scannedLabel);


        // Gson serializes the raw maps and the entity lists reflectively, field by field, and a
        // default Gson instance drops null map values.
        RequestBody creatRouteRequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(data));
        // execute() runs the call on the current thread, so network failures surface as
        // IOException and skip all cleanup. The driver id, stop id and CreateDeliveryEvent id go
        // with the body and bearer token.
        Response<ResponseBody> response = EventApiClient.getInstance(eventContext.getContext(), event.driverId)
                .getApiService()
                .createDelivery(event.driverId,
                        deliveryEvent.stopId,
                        deliveryEvent.id,
                        creatRouteRequestBody,
                        eventContext.getAccessToken(event.driverId))
                .execute();

        // isSuccessful is true only for HTTP statuses 200 to 299; the raw OkHttp response is kept
        // so callers can read the status.
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        // Discrepancies are deleted by itemReturnItemId before the create event is removed; a
        // non-2xx reply touches nothing local.
        if (eventResponse.success) {
            for( PartDiscrepancy partDiscrepancy: partDiscrepancyList) {
                eventContext.getRoutesRepository().deletePartDiscrepancyById(eventContext.getContext(), partDiscrepancy.itemReturnItemId);
            }
            eventContext.getRoutesRepository().removeCreateEvent(eventContext.getContext(), deliveryEvent, event);
        }

        return eventResponse;
    }
}
