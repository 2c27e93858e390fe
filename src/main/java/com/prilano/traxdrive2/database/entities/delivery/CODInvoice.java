/*
 * Records a paid amount in whole cents and its payment type for one ticket at a stop.
 */
package com.prilano.traxdrive2.database.entities.delivery;

public class CODInvoice {

    public int stopId;

    public String ticketReturnId;

    public int ticketId;

    public int paidCents;

    public String paidType;

    public CODInvoice(int stopId, int ticketId, String paidType, int paidCents) {
        this.stopId = stopId;
        // COD invoices always use return id 0
        this.ticketReturnId = ticketId + "_0";
        // For example, ticketId 512 yields ticketReturnId "512_0", the same ticketId_returnId form
        // that DeliveryInvoice builds.
        this.ticketId = ticketId;
        this.paidType = paidType;
        this.paidCents = paidCents;
    }
}
