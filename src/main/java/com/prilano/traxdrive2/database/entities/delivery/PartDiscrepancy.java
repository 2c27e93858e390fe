/*
 * Records a discrepancy for one item at a stop, with reason text, reason id and quantity, keyed by
 * itemReturnItemId and ticket history.
 */
package com.prilano.traxdrive2.database.entities.delivery;

public class PartDiscrepancy {
    public String itemReturnItemId;

    public int stopId;

    public int ticketHistoryId;

    public int shipTicketId;

    public int reasonId;

    public long itemId;

    public String reason;
    public int qty;

    /**
     * timestamp is not a constructor argument, so it stays null until assigned.
     */
    public Long timestamp;

    /**
     * Argument order differs from field order, with stopId first and reasonId last; several
     * adjacent ints mean a swapped positional call still compiles.
     */
    public PartDiscrepancy(int stopId, int ticketHistoryId, String itemReturnItemId, int shipTicketId, long itemId, String reason, int qty, int reasonId) {
        this.itemReturnItemId = itemReturnItemId;
        this.ticketHistoryId = ticketHistoryId;
        this.shipTicketId = shipTicketId;
        this.itemId = itemId;
        this.reason = reason;
        this.stopId = stopId;
        this.qty = qty;
        this.reasonId = reasonId;
    }
}
