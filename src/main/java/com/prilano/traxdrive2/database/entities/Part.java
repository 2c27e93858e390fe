/*
 * Plain record of one part line on an invoice, with no constructor or logic.
 */
package com.prilano.traxdrive2.database.entities;

public class Part {
    public long itemId;

    public String itemReturnItemId;

    public String ticketReturnId;

    public int ticketId;

    public int returnId;

    public int ticketHistoryId;

    public long returnItemId;

    public String description;

    public String partNum;
    public int qty;

    public boolean discrepancy;

    public String discrepancyReason;

    /**
     * price is a boxed Double, so it can be null, unlike qty.
     */
    public Double price;
}
