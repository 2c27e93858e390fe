/*
 * Gson-mapped invoice line item: item id, part number, quantity, price and description, with a
 * discrepancy state held as an int and its reason as text.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class InvoicePartData {

    @SerializedName("itemId")
    public int itemId;
    @SerializedName("partNum")
    public String partNum;
    @SerializedName("qty")
    public int qty;
    @SerializedName("price")
    public double price;
    @SerializedName("description")
    public String description;

    @SerializedName("discrepancy")
    public int discrepancy;


    //Discrepancy reason e.g wrong item
    @SerializedName("discrepancyReason")
    public String discrepancyReason;

}
