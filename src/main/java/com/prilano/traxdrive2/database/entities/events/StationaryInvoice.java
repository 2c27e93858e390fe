/*
 * Links a ticket and return pair to another record through eventId; id stays 0.
 */
package com.prilano.traxdrive2.database.entities.events;

public class StationaryInvoice {
    public long id;

    public int ticketId;

    public int returnId;

    public long eventId;

    /**
     * eventId comes first and is a long, while the ticket and return ids are ints.
     */
    public StationaryInvoice(long eventId, int ticketId, int returnId) {
        this.eventId = eventId;
        this.ticketId = ticketId;
        this.returnId = returnId;
    }
}
