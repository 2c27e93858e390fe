/*
 * Plain mutable data for one invoice row: the shop name and address, invoice and PO numbers, ids,
 * parts, sort value and added date.
 */
package com.prilano.traxdrive2.ui.buildroute;

import com.prilano.traxdrive2.models.route.Part;

import java.util.List;

public class BuildRouteInvoiceModel {
    public String name, address, city, invoiceNum, poNum;
    public int returnId;
    public int ticketId;
    public List<Part> parts;
    public int sortId;
    public long addToRouteDate;
}
