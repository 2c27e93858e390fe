/*
 * Plain record of one printed label, linked by id fields to a route and stop; scannedDate, a boxed
 * Long, can be null.
 */
package com.prilano.traxdrive2.database.entities;

public class PrintLabel {
    public int id;

    public int routeId;

    public int stopId;

    public int ticketHistoryId;

    public String labelId;

    public boolean missing;

    public Long scannedDate;

    public String scanType;
}
