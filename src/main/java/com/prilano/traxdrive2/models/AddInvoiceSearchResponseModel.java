/*
 * Result of an invoice search: an overall status and message plus a list of Invoice records, each
 * with its own message, ticket id, date and item count.
 */
package com.prilano.traxdrive2.models;

import java.util.List;

public class AddInvoiceSearchResponseModel {

    public List<Invoice> invoices;
    public String status;
    public String message;

    public static class Invoice {
        public String invoiceNum;
        public String shopName;
        public String address;
        public String notes;

        public Integer ticketId;
        public Long date;
        public String message;
        public Integer totalItems;
    }
}
