/*
 * Dispatches a queued DeliveryEvent to the handler that uploads it, choosing by comparing
 * event.type with the simple class names of sixteen event entity classes. One EventContext,
 * created from the given Android Context, is passed to every handler so they share the database,
 * repository and token lookup. A fresh handler object is made per event. The chosen handler's
 * EventResponse, or its IOException, goes straight back to the caller.
 */
package com.prilano.traxdrive2.jobs.events;

import android.content.Context;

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
import com.prilano.traxdrive2.database.entities.events.PrintLabelEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;

import java.io.IOException;

public class EventHandler {

    /**
     * Created once per EventHandler and reused for every event it handles.
     */
    private final EventContext eventContext;

    public EventHandler(Context context) {
        this.eventContext = new EventContext(context);
    }

    /**
     * Matching is exact and case-sensitive, so event.type must hold the simple class name; for
     * example CreateDeliveryEvent selects CreateDeliveryEventHandler. Branches are tested in order
     * and the first match wins. Because the names come from getSimpleName, renaming an entity
     * class changes the string its queued events must carry. A null type throws
     * NullPointerException from equals.
     */
    public EventResponse handle(DeliveryEvent event) throws IOException {
        IEventHandler handler;
        if (event.type.equals(StartRouteEvent.class.getSimpleName())) {
            handler = new StartRouteEventHandler();
        } else if (event.type.equals(CreateDeliveryEvent.class.getSimpleName())) {
            handler = new CreateDeliveryEventHandler();
        } else if (event.type.equals(GeoEntryShipVendorEvent.class.getSimpleName())) {
            handler = new GeoEntryShipVendorEventHandler();
        } else if (event.type.equals(GeoExitShipVendorEvent.class.getSimpleName())) {
            handler = new GeoExitShipVendorEventHandler();
        } else if (event.type.equals(GeoEntryShopEvent.class.getSimpleName())) {
            handler = new GeoEntryShopEventHandler();
        } else if (event.type.equals(GeoExitShopEvent.class.getSimpleName())) {
            handler = new GeoExitShopEventHandler();
        } else if (event.type.equals(GeoEntryStationaryEvent.class.getSimpleName())) {
            handler = new GeoEntryStationaryEventHandler();
        } else if (event.type.equals(GeoExitStationaryEvent.class.getSimpleName())) {
            handler = new GeoExitStationaryEventHandler();
        } else if (event.type.equals(GeoEntryWarehouseEvent.class.getSimpleName())) {
            handler = new GeoEntryWarehouseEventHandler();
        } else if (event.type.equals(LocationEvent.class.getSimpleName())) {
            handler = new LocationEventHandler();
        } else if (event.type.equals(OnDutyEvent.class.getSimpleName())) {
            handler = new OnDutyEventHandler();
        } else if (event.type.equals(MarkUndeliveredEvent.class.getSimpleName())) {
            handler = new MarkUndeliveredEventHandler();
        } else if (event.type.equals(FinishRouteEvent.class.getSimpleName())) {
            handler = new FinishRouteEventHandler();
        } else if (event.type.equals(StartBreakEvent.class.getSimpleName())) {
            handler = new StartBreakEventHandler();
        } else if (event.type.equals(StopBreakEvent.class.getSimpleName())) {
            handler = new StopBreakEventHandler();
        } else if (event.type.equals(PrintLabelEvent.class.getSimpleName())) {
            handler = new PrintLabelEventHandler();
        } else {
            // Any type with no branch, such as a misspelled or lowercase name, fails at once
            // instead of being skipped.
            throw new IllegalArgumentException("Unknown event type " + event.type);
        }

        // The handler decides success and does its own local cleanup; this method adds nothing to
        // the response.
        return handler.handle(event, eventContext);
    }
}
