package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Dealer {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    public Dealer() {
    }

    /** Reads id and name from a loosely typed map; missing keys leave the defaults. */
    public Dealer(Map<String, Object> dataMap) {
        if (dataMap.get("id") != null)
            this.id = (int) Double.parseDouble(dataMap.get("id").toString());
        if (dataMap.get("name") != null)
            this.name = dataMap.get("name").toString();
    }

    public String getName() {
        return name;
    }
}
