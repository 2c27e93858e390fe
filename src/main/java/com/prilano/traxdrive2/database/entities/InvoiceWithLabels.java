/*
 * Pairs one Invoice with its list of PrintLabel records; both references start null.
 */
package com.prilano.traxdrive2.database.entities;

import java.util.List;

public class InvoiceWithLabels {
    public Invoice invoice;

    public List<PrintLabel> printLabels;
}
