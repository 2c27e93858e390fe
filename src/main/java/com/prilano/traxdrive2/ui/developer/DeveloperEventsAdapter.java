/*
 * Lists stored DeliveryEvent rows. Each row shows its creation time and type at once, then loads
 * the event's type-specific record on an RxJava io thread, turns it into JSON text and posts it
 * back to the main thread. The record type is chosen by comparing the event's type string with the
 * simple class name of each event entity, and it is looked up by eventSpecificId. Some types are
 * wrapped in geofence event objects or hand-built maps before serialisation. Nothing is cached, so
 * every bind repeats the queries.
 */
package com.prilano.traxdrive2.ui.developer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.delivery.CODInvoice;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.entities.events.CreateDeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.FinishRouteEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryWarehouseEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.LocationEvent;
import com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent;
import com.prilano.traxdrive2.database.entities.events.OnDutyEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.database.entities.events.StationaryInvoice;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorEntryEvent;
import com.prilano.traxdrive2.geofence.events.ShipVendorExitEvent;
import com.prilano.traxdrive2.geofence.events.ShopEntryEvent;
import com.prilano.traxdrive2.geofence.events.ShopExitEvent;
import com.prilano.traxdrive2.geofence.events.StationaryEntryEvent;
import com.prilano.traxdrive2.geofence.events.StationaryExitEvent;
import com.prilano.traxdrive2.geofence.events.WarehouseEntryEvent;
import com.prilano.traxdrive2.models.Location;
import com.prilano.traxdrive2.utilities.GsonHandler;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class DeveloperEventsAdapter extends RecyclerView.Adapter<DeveloperEventsAdapter.ViewHolder> {
    private List<DeliveryEvent> deliveryEvents;
    DeveloperActivity developerActivity;

    public DeveloperEventsAdapter(DeveloperActivity developerActivity) {
        this.developerActivity = developerActivity;
    }

    /**
     * Keeps the caller's list reference without copying; the caller must call notifyDataSetChanged
     * afterwards, as the activity does.
     */
    public void setDeliveryEvents(List<DeliveryEvent> deliveryEvents) {
        this.deliveryEvents = deliveryEvents;
    }

    @Override
    public DeveloperEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dev_delivery_event, parent, false);
        DeveloperEventsAdapter.ViewHolder viewHolder = new DeveloperEventsAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Builds a new Gson per call, with Location values written by Location's own adapter rather
     * than field by field.
     */
    private String getJsonData(Object obj) {
        GsonBuilder builder = new GsonBuilder();
        // Serialize Location values through their own adapter
        builder.registerTypeAdapter(Location.class, new Location.JsonLocationAdapter());
        Gson gson = builder.create();
        return gson.toJson(obj);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DeliveryEvent deliveryEvent = deliveryEvents.get(position);

        // The header is set synchronously so the row shows something while the query runs.
        holder.type.setText(deliveryEvent.dateCreated.toString() + " - " + deliveryEvent.type);
        // Clearing data stops a recycled holder from showing the previous event's details until
        // the new text arrives.
        holder.data.setText("");

        // Runs the lambda once on an io thread to keep the DAO queries off the main thread. The
        // subscription is not kept, so the work finishes even if the row is recycled meanwhile;
        // the position check at the end decides whether its result is shown.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(continueClick -> {
                    Context context = holder.itemView.getContext().getApplicationContext();
                    try {
                        AppDatabase db = AppDatabase.getDatabase(holder.itemView.getContext());
                        DeliveryEventDao deliveryEventDao = db.getDeliveryEventDao();
                        RouteDAO routeDAO = db.routeDao();

                        StringBuilder stringBuilder = new StringBuilder();

                        // The details text repeats the creation time on its first line, above the
                        // JSON.
                        stringBuilder.append(deliveryEvent.dateCreated.toString()+"\n");


                        // Each branch matches the stored type string against an entity's simple
                        // class name; a type with no branch leaves only the timestamp line.
                        if (deliveryEvent.type.equals(StartRouteEvent.class.getSimpleName())) {
                            StartRouteEvent startRouteEvent = deliveryEventDao.getStartRouteEvent(deliveryEvent.eventSpecificId);
                            stringBuilder.append(getJsonData(startRouteEvent)+"\n");

                        } else if (deliveryEvent.type.equals(CreateDeliveryEvent.class.getSimpleName())) {
                            CreateDeliveryEvent createDeliveryEvent = deliveryEventDao.getCreateDeliveryEvent(deliveryEvent.eventSpecificId);
                            // Delivery, invoices, COD invoices and discrepancies are read by the
                            // event's stopId at display time, so they show the current stored rows
                            // for that stop.
                            Delivery delivery = routeDAO.getDelivery(createDeliveryEvent.stopId);
                            List<DeliveryInvoice> deliveryInvoices = routeDAO.getDeliveryInvoices(createDeliveryEvent.stopId);
                            List<CODInvoice> codInvoices = routeDAO.getAllCodInvoicesByStop(createDeliveryEvent.stopId);
                            List<PartDiscrepancy> partDiscrepancies = routeDAO.getAllPartDiscrepanciesByStop(createDeliveryEvent.stopId);
                            // Overwrites each loaded discrepancy's timestamp with the event's
                            // creation time in milliseconds; only the in-memory objects change,
                            // and nothing here writes them back.
                            for (PartDiscrepancy partDiscrepancy : partDiscrepancies) {
                                partDiscrepancy.timestamp = deliveryEvent.dateCreated.getTime();
                            }

                            List<Integer> ticketIds = new ArrayList<>();
                            List<Integer> returnIds = new ArrayList<>();

                            // Invoices whose paymentType equals "RETURN", ignoring case,
                            // contribute their returnId; all others contribute their ticketId.
                            // E.g. types CASH, return and CHARGE give two ticket ids and one
                            // return id. A null paymentType throws and ends in the catch below.
                            for (DeliveryInvoice di : deliveryInvoices) {
                                if (di.paymentType.equalsIgnoreCase("RETURN")) {
                                    returnIds.add(di.returnId);
                                } else {
                                    ticketIds.add(di.ticketId);
                                }
                            }

                            // Built as a HashMap and serialised with a plain Gson, so key order in
                            // the output is not fixed and Location's adapter is not used.
                            // deliveryDate is a Date in Gson's default format, not epoch
                            // milliseconds.
                            Map<String, Object> jsonHashMap = new HashMap<>();
                            jsonHashMap.put("stopId", createDeliveryEvent.stopId);
                            jsonHashMap.put("routeId", createDeliveryEvent.routeId);
                            jsonHashMap.put("ticketIds", ticketIds);
                            jsonHashMap.put("codInvoices", codInvoices);
                            jsonHashMap.put("partDiscrepancies", partDiscrepancies);
                            jsonHashMap.put("returnIds", returnIds);
                            jsonHashMap.put("latitude", delivery.latitude);
                            jsonHashMap.put("longitude", delivery.longitude);
                            jsonHashMap.put("notes", delivery.notes);
                            jsonHashMap.put("codNotes", delivery.codNotes);
                            jsonHashMap.put("signaturePhotoCount", delivery.sigPhotoCount);
                            jsonHashMap.put("deliveryPhotoCount", delivery.delPhotoCount);
                            jsonHashMap.put("codPhotoCount", delivery.codPhotoCount);

                            jsonHashMap.put("deliveryDate", deliveryEvent.dateCreated);
                            jsonHashMap.put("stopEntryDate", createDeliveryEvent.stopEntryTime);
                            jsonHashMap.put("signedBy", delivery.signedBy);

                            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                            stringBuilder.append(new Gson().toJson(jsonHashMap)+"\n");

                        } else if (deliveryEvent.type.equals(GeoEntryShipVendorEvent.class.getSimpleName())) {
                            GeoEntryShipVendorEvent event = deliveryEventDao.getGeoEntryShipVendorEvent(deliveryEvent.eventSpecificId);
                            // The stored entry row is wrapped in a geofence event with a Location
                            // built from its latitude and longitude, then serialised through
                            // getJsonData.
                            ShipVendorEntryEvent shipVendorEntryEvent = new ShipVendorEntryEvent(event.timestamp, new Location(event.latitude, event.longitude));
                            stringBuilder.append(getJsonData(shipVendorEntryEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoExitShipVendorEvent.class.getSimpleName())) {
                            GeoExitShipVendorEvent event = deliveryEventDao.getGeoExitShipVendorEvent(deliveryEvent.eventSpecificId);
                            ShipVendorExitEvent shipVendorExitEvent = new ShipVendorExitEvent(event.timestamp);
                            stringBuilder.append(getJsonData(shipVendorExitEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoEntryShopEvent.class.getSimpleName())) {
                            GeoEntryShopEvent event = deliveryEventDao.getGeoEntryShopEvent(deliveryEvent.eventSpecificId);
                            ShopEntryEvent shopEntryEvent = new ShopEntryEvent(event.timestamp, new Location(event.latitude, event.longitude), event.stopId);
                            stringBuilder.append(getJsonData(shopEntryEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoExitShopEvent.class.getSimpleName())) {
                            GeoExitShopEvent event = deliveryEventDao.getGeoExitShopEvent(deliveryEvent.eventSpecificId);
                            ShopExitEvent shopExitEvent = new ShopExitEvent(event.timestamp, new Location(event.latitude, event.longitude));
                            // The chained builder result is discarded, and shopExitEvent itself is
                            // what gets serialised.
                            shopExitEvent.withStopId(event.stopId)
                                    .withRemoveStops(event.removeStops);
                            stringBuilder.append(getJsonData(shopExitEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoEntryStationaryEvent.class.getSimpleName())) {
                            GeoEntryStationaryEvent event = deliveryEventDao.getGeoEntryStationaryEvent(deliveryEvent.eventSpecificId);
                            StationaryEntryEvent stationaryEntryEvent = new StationaryEntryEvent(event.timestamp, new Location(event.latitude, event.longitude));
                            stringBuilder.append(getJsonData(stationaryEntryEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoExitStationaryEvent.class.getSimpleName())) {
                            GeoExitStationaryEvent event = deliveryEventDao.getGeoExitStationaryEvent(deliveryEvent.eventSpecificId);
                            // Stationary invoices are looked up by the exit event's own id, not by
                            // eventSpecificId.
                            List<StationaryInvoice> stationaryInvoices = deliveryEventDao.getStationaryInvoices(event.id);

                            StationaryExitEvent stationaryExitEvent = new StationaryExitEvent(event.timestamp);

                            List<Integer> ticketIds = new ArrayList<>();
                            List<Integer> returnIds = new ArrayList<>();

                            // Unlike the delivery branches, this split uses id values: a positive
                            // ticketId wins, otherwise a positive returnId is used, and rows with
                            // neither are dropped. E.g. (ticketId 5, returnId 9) gives ticket 5,
                            // (0, 7) gives return 7, and (0, 0) adds nothing.
                            for (StationaryInvoice sInvoice : stationaryInvoices) {
                                if (sInvoice.ticketId > 0) {
                                    ticketIds.add(sInvoice.ticketId);
                                } else if (sInvoice.returnId > 0) {
                                    returnIds.add(sInvoice.returnId);
                                }
                            }

                            // The route id and both id lists are attached to the exit event before
                            // serialisation.
                            stationaryExitEvent.withDeliveries(event.routeId, ticketIds, returnIds);
                            stringBuilder.append(getJsonData(stationaryExitEvent)+"\n");

                        } else if (deliveryEvent.type.equals(GeoEntryWarehouseEvent.class.getSimpleName())) {
                            GeoEntryWarehouseEvent event = deliveryEventDao.getGeoEntryWarehouseEvent(deliveryEvent.eventSpecificId);
                            WarehouseEntryEvent warehouseEntryEvent = new WarehouseEntryEvent(event.timestamp, new Location(event.latitude, event.longitude), event.warehouseId);
                            stringBuilder.append(getJsonData(warehouseEntryEvent)+"\n");

                        } else if (deliveryEvent.type.equals(LocationEvent.class.getSimpleName())) {
                            // The location event row only supplies its id; the text shown is its
                            // list of location points.
                            LocationEvent locationEvent = deliveryEventDao.getLocationEvent(deliveryEvent.eventSpecificId);

                            // Serialised through GsonHandler rather than this adapter's
                            // getJsonData.
                            stringBuilder.append(GsonHandler.getJsonString(deliveryEventDao.getLocationPoints(locationEvent.id))+"\n");

                        } else if (deliveryEvent.type.equals(OnDutyEvent.class.getSimpleName())) {
                            OnDutyEvent onDutyEvent = deliveryEventDao.getOnDutyEvent(deliveryEvent.eventSpecificId);
                            stringBuilder.append(getJsonData(onDutyEvent)+"\n");

                        } else if (deliveryEvent.type.equals(MarkUndeliveredEvent.class.getSimpleName())) {
                            MarkUndeliveredEvent markUndeliveredEvent = deliveryEventDao.getMarkUndeliveredEvent(deliveryEvent.eventSpecificId);
                            Delivery delivery = routeDAO.getDelivery(markUndeliveredEvent.stopId);
                            List<DeliveryInvoice> deliveryInvoices = routeDAO.getDeliveryInvoices(markUndeliveredEvent.stopId);

                            List<Integer> ticketIds = new ArrayList<>();
                            List<Integer> returnIds = new ArrayList<>();

                            for (DeliveryInvoice di : deliveryInvoices) {
                                if (di.paymentType.equalsIgnoreCase("RETURN")) {
                                    returnIds.add(di.returnId);
                                } else {
                                    ticketIds.add(di.ticketId);
                                }
                            }

                            Map<String, Object> jsonHashMap = new HashMap<>();
                            jsonHashMap.put("stopId", markUndeliveredEvent.stopId);
                            jsonHashMap.put("routeId", markUndeliveredEvent.routeId);
                            jsonHashMap.put("ticketIds", ticketIds);
                            jsonHashMap.put("returnIds", returnIds);
                            jsonHashMap.put("latitude", delivery.latitude);
                            jsonHashMap.put("longitude", delivery.longitude);
                            jsonHashMap.put("notes", delivery.notes);
                            // Here the time is written as epoch milliseconds under "timestamp",
                            // unlike the Date under "deliveryDate" in the create-delivery branch.
                            jsonHashMap.put("timestamp", deliveryEvent.dateCreated.getTime());
                            jsonHashMap.put("stopEntryDate", markUndeliveredEvent.stopEntryTime);

                            // The reasonId key is added only when the delivery has an
                            // undeliverable reason.
                            if (delivery.undeliverableReasonId != null)
                                jsonHashMap.put("reasonId", delivery.undeliverableReasonId);

                            stringBuilder.append(new Gson().toJson(jsonHashMap)+"\n");

                        } else if (deliveryEvent.type.equals(FinishRouteEvent.class.getSimpleName())) {
                            FinishRouteEvent finishRouteEvent = deliveryEventDao.getFinishRouteEvent(deliveryEvent.eventSpecificId);
                            stringBuilder.append(getJsonData(finishRouteEvent)+"\n");

                        } else if (deliveryEvent.type.equals(StartBreakEvent.class.getSimpleName())) {
                            StartBreakEvent startBreakEvent = deliveryEventDao.getStartBreakEvent(deliveryEvent.eventSpecificId);
                            // startTime is the generic event's creation time in milliseconds, not
                            // a field of the break record.
                            Map<String, Object> jsonObject = new HashMap<>();
                            jsonObject.put("driverId", startBreakEvent.driverId);
                            jsonObject.put("startTime", deliveryEvent.dateCreated.getTime());
                            jsonObject.put("breakType", startBreakEvent.breakType);
                            jsonObject.put("otherReason", startBreakEvent.otherReason);
                            jsonObject.put("driverName", startBreakEvent.driverName);
                            stringBuilder.append(GsonHandler.getJsonString(jsonObject)+"\n");

                        } else if (deliveryEvent.type.equals(StopBreakEvent.class.getSimpleName())) {
                            // The break record is fetched, but only the generic event's creation
                            // time is written as stopTime.
                            StopBreakEvent stopBreakEvent = deliveryEventDao.getStopBreakEvent(deliveryEvent.eventSpecificId);

                            Map<String, Object> jsonObject = new HashMap<>();
                            jsonObject.put("stopTime", deliveryEvent.dateCreated.getTime());
                            stringBuilder.append(GsonHandler.getJsonString(jsonObject)+"\n");

                        }

                        // The view text must be set on the main thread, and only while the holder
                        // still shows this event.
                        developerActivity.runOnUiThread(() -> {
                            // getAdapterPosition returns where the holder sits now. If it was
                            // rebound while the query ran, e.g. bound at 3 and now showing row 10,
                            // or it was removed and reports -1, the text is dropped.
                            if (holder.getAdapterPosition() == position)
                                holder.data.setText(stringBuilder.toString());
                        });

                    } catch (Exception e) {
                        // Any failure, such as no row for eventSpecificId leading to a null
                        // dereference, is only logged, and the row keeps its cleared data text.
                        e.printStackTrace();
                    }
                });

    }

    @Override
    public int getItemCount() {
        // A null list, before the first LiveData value arrives, shows as zero rows.
        return deliveryEvents == null ? 0 : deliveryEvents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView data;
        TextView type;

        public ViewHolder(View view) {
            super(view);
            type = view.findViewById(R.id.type);
            data = view.findViewById(R.id.data);

        }

    }
}
