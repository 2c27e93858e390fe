/*
 * Uploads a route's label-scan results. The PrintLabelEvent gives the route and position, every
 * part discrepancy on that route is sent with one shared timestamp, and each scanned print label
 * becomes a small map. Both parts go into one JSON object, which is posted for the event's driver
 * in a blocking call. The stored event is removed only after a 2xx reply.
 */
package com.prilano.traxdrive2.jobs.events;

import com.google.gson.Gson;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.PrintLabelEvent;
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

public class PrintLabelEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao eventDao = context.getAppDatabase().getDeliveryEventDao();
        RouteDAO routeDao = context.getAppDatabase().routeDao();
        PrintLabelEvent labelEvent = eventDao.getPrintLabelEvent(event.eventSpecificId);
        List<PartDiscrepancy> discrepancies = routeDao.getAllPartDiscrepanciesByRoute(labelEvent.routeId);
        // Each discrepancy's own timestamp is overwritten with the local event's creation time in
        // epoch milliseconds before Gson serializes the list.
        for (PartDiscrepancy d : discrepancies)
            d.timestamp = event.dateCreated.getTime();
        List<HashMap> scannedLabels = new ArrayList<>();
        List<PrintLabel> labels = routeDao.getPrintLabelsByRoute(labelEvent.routeId);
        for (PrintLabel printLabel : labels) {
            // Labels without a scannedDate are skipped. For example, if the route has three labels
            // and only one was scanned, the labels list holds one map.
            if (printLabel.scannedDate != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("labelDetailId", printLabel.labelId);
                map.put("timestamp", printLabel.scannedDate);
                map.put("ticketHistoryId", printLabel.ticketHistoryId);
                map.put("missing", printLabel.missing);
                scannedLabels.add(map);
            }
        }

        HashMap<String, Object> scannedLabelsMap = new HashMap<>();
        scannedLabelsMap.put("scanType", "L");
        scannedLabelsMap.put("latitude", labelEvent.latitude);
        scannedLabelsMap.put("longitude", labelEvent.longitude);
        scannedLabelsMap.put("labels", scannedLabels);


        // The body has two keys. partDiscrepancies holds the list as Gson serializes the entity
        // fields. scannedLabels holds the object above, with scanType L, the event position and
        // the label maps.
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("partDiscrepancies", discrepancies);
        jsonParams.put("scannedLabels", scannedLabelsMap);

        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(jsonParams));

        Call<ResponseBody> bodyCall = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .savePrintLabels(event.driverId, bodyRequest, context.getAccessToken(event.driverId));
        // A network failure throws IOException from here and leaves the event stored.
        Response<ResponseBody> response = bodyCall.execute();
        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            context.getRoutesRepository().removePrintLabelEvent(context.getContext(), labelEvent, event);
        }
        return eventResponse;
    }
}
