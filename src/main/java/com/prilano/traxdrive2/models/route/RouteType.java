/*
 * Groups routes under a named, sortable route type, read by Gson from the driver-routes response.
 */
package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteType {

    @SerializedName("routeName")
    public String routeName;
    @SerializedName("routeTypeId")
    public int routeTypeId;
    @SerializedName("sortId")
    public int sortId;
    @SerializedName("showLabelPieces")
    public boolean showLabelPieces;
    @SerializedName("routes")
    public List<Route> routes;
}
