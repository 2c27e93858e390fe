/*
 * Links one ticket and return pair to a stop, with a payment type.
 */
package com.prilano.traxdrive2.database.entities.delivery;

public class DeliveryInvoice {

    public int stopId;

    public String ticketReturnId;

    public int ticketId;

    public int returnId;

    public String paymentType;

    public DeliveryInvoice(int stopId, int ticketId, int returnId, String paymentType) {
        this.stopId = stopId;
        // Composite key of ticketId and returnId joined by an underscore, e.g. 512 and 3 give
        // "512_3"; it is fixed at construction and does not follow later changes to either field.
        this.ticketReturnId = ticketId + "_" + returnId;
        this.ticketId = ticketId;
        this.returnId = returnId;
        this.paymentType = paymentType;
    }
}
