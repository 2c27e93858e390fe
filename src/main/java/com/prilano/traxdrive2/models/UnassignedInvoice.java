/*
 * Gson model of an invoice record: number, totals, location and ticket ids, creation date,
 * coordinates, ship-via fields and full address.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class UnassignedInvoice {

    @SerializedName("invoiceNum")
    public String invoiceNum;
    @SerializedName("totalPrice")
    public double totalPrice;
    @SerializedName("totalItems")
    public int totalItems;
    @SerializedName("locationId")
    public int locationId;
    @SerializedName("shipTicketId")
    public int shipTicketId;
    @SerializedName("dateCreated")
    public String dateCreated;

    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;

    @SerializedName("shipVia")
    public String shipVia;
    @SerializedName("shipViaCode")
    public String shipViaCode;
    @SerializedName("shipViaName")
    public String shipViaName;
    @SerializedName("fullAddress")
    public String fullAddress;

    /**
     * Unlike RouteStopData.selected, this flag is not transient, so Gson reads and writes it as
     * isSelected; it stays false when the key is absent.
     */
    @SerializedName("isSelected")
    public boolean isSelected = false;
}
