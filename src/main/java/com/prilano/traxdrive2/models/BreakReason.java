/*
 * Gson-mapped break reason pairing a numeric id with its type label.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class BreakReason {

    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public String type;
    
}
