/*
 * Serializable Gson model of a route's totals, such as pieces, stops, price, miles and notes, plus
 * its status and started flag.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteDetailData implements Serializable {
    @SerializedName("routeName")
    public String routeName;
    @SerializedName("routeStartDate")
    public String routeStartDate;
    @SerializedName("totalPieces")
    public int totalPieces;
    @SerializedName("dealerName")
    public String dealerName;
    @SerializedName("totalStops")
    public int totalStops;
    @SerializedName("totalPrice")
    public double totalPrice;
    @SerializedName("totalInvoices")
    public int totalInvoices;
    @SerializedName("totalMiles")
    public double totalMiles;
    @SerializedName("estimatedTime")
    public String estimatedTime;
    @SerializedName("routeStatus")
    public int routeStatus;
    @SerializedName("routeStarted")
    public boolean routeStarted;
    @SerializedName("totalNotes")
    public int totalNotes;

    /**
     * Leaves every field at its default of 0, false or null; ShipRouteData uses such an instance
     * when a route map has no routeDetails.
     */
    public RouteDetailData() {

    }
}
