/*
 * Groups an Invoice with its parts and its print labels; all three references start null.
 */
package com.prilano.traxdrive2.database.entities;

import java.util.List;

public class InvoiceWithParts {
    public Invoice invoice;

    public List<PartWithPartDiscrepancies> parts;

    public List<PrintLabel> printLabels;
}
