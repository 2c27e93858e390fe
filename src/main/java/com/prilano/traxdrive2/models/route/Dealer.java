package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

public class Dealer {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
}
