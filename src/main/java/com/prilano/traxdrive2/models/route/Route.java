/*
 * Holds one route of a route type with its ordered stops, as read by Gson.
 */
package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {
    /**
     * Boxed, so an absent estimate stays null instead of reading as zero.
     */
    @SerializedName("etaMeters")
    public Integer etaMeters;

    @SerializedName("etaSeconds")
    public Integer etaSeconds;

    @SerializedName("routeId")
    public int routeId;

    /**
     * Null until the server reports a start time.
     */
    @SerializedName("routeStarted")
    public Long routeStarted;

    @SerializedName("status")
    public int status;

    @SerializedName("stops")
    public List<Stop> stops;
}
