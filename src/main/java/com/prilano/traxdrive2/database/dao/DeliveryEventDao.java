/*
 * Declares the storage contract for delivery events, with an insert, a get-by-id and a delete
 * method for each event subtype, plus insertEvent and deleteEvent for the base DeliveryEvent.
 * Typed inserts return a long and typed getters take a long id. LocationPoint and
 * StationaryInvoice rows are written as lists and removed by an event id, separately from deleting
 * any event object.
 */
package com.prilano.traxdrive2.database.dao;

import androidx.lifecycle.LiveData;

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
import com.prilano.traxdrive2.database.entities.events.LocationPoint;
import com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent;
import com.prilano.traxdrive2.database.entities.events.OnDutyEvent;
import com.prilano.traxdrive2.database.entities.events.PrintLabelEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.database.entities.events.StationaryInvoice;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;

import java.util.List;

public interface DeliveryEventDao {

    /**
     * The only insert with no returned value; insertEvent and deleteEvent take the base
     * DeliveryEvent type rather than a subtype.
     */
    void insertEvent(DeliveryEvent event);

    /**
     * Typed inserts return a long, while the typed deletes take the whole event object, so
     * deleting needs the entity instance rather than just its id.
     */
    long insertOnDutyEvent(OnDutyEvent event);

    long insertStartBreakEvent(StartBreakEvent event);

    long insertStopBreakEvent(StopBreakEvent event);

    long insertPrintLabelEvent(PrintLabelEvent event);

    void deleteGeoEntryShipVendorEvent(GeoEntryShipVendorEvent event);


    long insertGeoEntryShipVendorEvent(GeoEntryShipVendorEvent event);

    void deleteGeoEntryShopEvent(GeoEntryShopEvent event);

    void deleteGeoEntryStationaryEvent(GeoEntryStationaryEvent event);

    void deleteGeoEntryWarehouseEvent(GeoEntryWarehouseEvent event);

    long insertGeoEntryShopEvent(GeoEntryShopEvent event);

    long insertGeoEntryStationaryEvent(GeoEntryStationaryEvent event);

    long insertGeoEntryWarehouseEvent(GeoEntryWarehouseEvent event);

    long insertGeoExitShipVendorEvent(GeoExitShipVendorEvent event);

    long insertGeoExitShopEvent(GeoExitShopEvent event);

    long insertGeoExitStationaryEvent(GeoExitStationaryEvent event);

    long insertStartRouteEvent(StartRouteEvent event);

    /**
     * Each getter takes a long id and returns a single event of the named subtype.
     */
    StartRouteEvent getStartRouteEvent(long id);

    StartBreakEvent getStartBreakEvent(long id);

    StopBreakEvent getStopBreakEvent(long id);

    LocationEvent getLocationEvent(long id);

    long insertFinishRouteEvent(FinishRouteEvent event);

    FinishRouteEvent getFinishRouteEvent(long id);

    OnDutyEvent getOnDutyEvent(long id);

    GeoEntryShipVendorEvent getGeoEntryShipVendorEvent(long id);

    GeoEntryShopEvent getGeoEntryShopEvent(long id);

    GeoEntryWarehouseEvent getGeoEntryWarehouseEvent(long id);

    GeoEntryStationaryEvent getGeoEntryStationaryEvent(long id);

    GeoExitShipVendorEvent getGeoExitShipVendorEvent(long id);

    GeoExitShopEvent getGeoExitShopEvent(long id);

    GeoExitStationaryEvent getGeoExitStationaryEvent(long id);

    /**
     * Two forms of the same listing: callers observe the LiveData one, while the List one returns
     * the events directly.
     */
    LiveData<List<DeliveryEvent>> getAllDeliveryEventsLive();

    List<DeliveryEvent> getAllDeliveryEvents();

    CreateDeliveryEvent getCreateDeliveryEvent(long id);

    void deleteEvent(DeliveryEvent event);

    void deleteFinishRouteEvent(FinishRouteEvent event);

    void deleteStartRouteEvent(StartRouteEvent event);

    void deleteOnDutyEvent(OnDutyEvent event);

    void deleteStartBreakEvent(StartBreakEvent event);

    void deleteStopBreakEvent(StopBreakEvent event);

    void deleteLocationEvent(LocationEvent event);

    long insertLocationEvent(LocationEvent event);

    long insertCreateDeliveryEvent(CreateDeliveryEvent event);

    void deleteGeoExitShipVendorEvent(GeoExitShipVendorEvent event);

    void deleteGeoExitShopEvent(GeoExitShopEvent event);

    void deleteGeoExitStationaryEvent(GeoExitStationaryEvent event);

    void deleteCreateDeliveryEvent(CreateDeliveryEvent event);

    /**
     * Returns a plain int rather than LiveData, so callers get the count as it stands at the time
     * of the call.
     */
    int countEvents();

    long insertMarkUndeliveredEvent(MarkUndeliveredEvent event);

    MarkUndeliveredEvent getMarkUndeliveredEvent(long id);

    void deleteMarkUndeliveredEvent(MarkUndeliveredEvent event);

    PrintLabelEvent getPrintLabelEvent(long id);

    /**
     * Child rows are read by a long id and removed by eventId, apart from deleting any event
     * object.
     */
    public List<LocationPoint> getLocationPoints(long id);

    /**
     * Bulk insert of a whole list; pairs with deleteLocationPoints, which takes only the event id.
     */
    void insertLocationPoints(List<LocationPoint> locationPoints);

    void deleteLocationPoints(long eventId);

    /**
     * Same list-in, id-out pattern as the location points, here for StationaryInvoice rows.
     */
    void insertStationaryInvoices(List<StationaryInvoice> stationaryInvoices);

    void deleteStationaryInvoices(long eventId);

    public List<StationaryInvoice> getStationaryInvoices(long id);

    void deletePrintLabelEvent(PrintLabelEvent event);

    /**
     * Unlike the other getters, this one looks up by an int stop id instead of a long event id.
     */
    CreateDeliveryEvent getCreateDeliveryEventByStopId(int stopId);

    /**
     * Neither takes an argument, so the rows they remove are fixed by the implementing query.
     */
    void deleteInvalidCreateDeliveryEvents();

    void deleteInvalidDeliveryEvents();
}
