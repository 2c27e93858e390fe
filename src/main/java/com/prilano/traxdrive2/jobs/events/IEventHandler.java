/*
 * Contract for sending one stored DeliveryEvent to the server and reporting the outcome.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;

import java.io.IOException;

public interface IEventHandler {
    EventResponse handle(DeliveryEvent event, EventContext context) throws IOException;
}
