/*
 * Gson model of a shop's id, name, ops number and address parts.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class ShopData {

    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public String city;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("opsNum")
    public String opsNum;
    @SerializedName("state")
    public String state;
    @SerializedName("zip")
    public String zip;

    /**
     * Joins the parts as "name: address, city, state, zip"; a null part shows as the text null.
     */
    public String getShopNameAddress() {
        return name + ": " + address + ", " + city + ", " + state + ", " + zip;
    }
}
