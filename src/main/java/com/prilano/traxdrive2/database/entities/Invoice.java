/*
 * Plain mutable record of one invoice at a stop, with no constructor or logic, so every field
 * starts at its Java default.
 */
package com.prilano.traxdrive2.database.entities;

public class Invoice {
    public String ticketReturnId;

    public int stopId;

    public int ticketId;

    public int returnId;

    public int dealerId;
    public String dealerName;

    public int ticketHistoryId;

    public String invoiceNum;
    public String poNum;
    public int totalPieces;
    public String paymentType;
    public double totalPrice;
    public int noteCount;
    public String notes;

    public String undeliveredReason;
    public boolean undelivered;
    public boolean delivered;

    /**
     * Unlike the int counts, labelCount is a boxed Integer and can be null.
     */
    public Integer labelCount;
}
