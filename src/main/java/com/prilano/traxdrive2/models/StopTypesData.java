/*
 * Gson model holding one name read from the JSON key name.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class StopTypesData {
    @SerializedName("name")
    public String name;
}
