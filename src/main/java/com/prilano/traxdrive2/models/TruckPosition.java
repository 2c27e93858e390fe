/*
 * Gson model of one latitude and longitude pair; absent keys stay 0.0.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class TruckPosition {
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
}
