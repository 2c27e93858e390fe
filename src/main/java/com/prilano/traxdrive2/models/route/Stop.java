/*
 * Holds one delivery stop on a route: its address, coordinates, timestamps and invoices, as read
 * by Gson.
 */
package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stop {

    @SerializedName("address")
    public String address;

    @SerializedName("city")
    public String city;

    /**
     * Boxed so null means "not reported"; numbers and strings are also accepted through
     * ApiClient's Boolean adapter.
     */
    @SerializedName("delivered")
    public Boolean delivered;

    /**
     * The date fields are boxed Long, so each stays null until the server sends a value.
     */
    @SerializedName("deliveredDate")
    public Long deliveredDate;

    @SerializedName("entryDate")
    public Long entryDate;

    @SerializedName("eta")
    public Long eta;

    @SerializedName("exitDate")
    public Long exitDate;

    @SerializedName("invoices")
    public List<Invoice> invoices;

    /**
     * Latitude and longitude are boxed and may be null independently, so check both before using
     * them as a position.
     */
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("name")
    public String name;

    @SerializedName("sortId")
    public int sortId;

    @SerializedName("state")
    public String state;

    @SerializedName("stopId")
    public int stopId;

    @SerializedName("stopDuration")
    public Integer stopDuration;  //duration it took to deliver the stop

    @SerializedName("undelivered")
    public Boolean undelivered;

    @SerializedName("zip")
    public String zip;
}
