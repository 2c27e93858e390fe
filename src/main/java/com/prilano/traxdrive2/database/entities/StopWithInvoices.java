/*
 * Pairs a Stop with its InvoiceWithParts list; both references start null.
 */
package com.prilano.traxdrive2.database.entities;

import java.util.List;

public class StopWithInvoices {
    public Stop stop;

    public List<InvoiceWithParts> invoices;
}
