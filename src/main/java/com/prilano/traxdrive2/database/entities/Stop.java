/*
 * Plain record of one stop on a route, with address, position, timing and delivery-state fields
 * but no logic.
 */
package com.prilano.traxdrive2.database.entities;

public class Stop {
    public int stopId;

    public int routeId;

    public String name;

    public String address;
    public String city;
    public String state;
    public String zip;

    /**
     * The date and eta fields are boxed Longs and can be null, as can latitude and longitude.
     */
    public Long entryDate;
    public boolean inside;

    public Long exitDate;

    public Long eta;

    public Double latitude;
    public Double longitude;

    public boolean delivered;
    public boolean undelivered;

    public Long deliveredDate;

    public int sortId;
}
