/*
 * Holds one line item of an invoice, filled by Gson from the parts array.
 */
package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;

public class Part {
    @SerializedName("description")
    public String description;

    @SerializedName("itemId")
    public long itemId;

    @SerializedName("partNum")
    public String partNum;

    /**
     * Boxed, so a missing or JSON-null price stays null rather than 0.0.
     */
    @SerializedName("price")
    public Double price;

    @SerializedName("qty")
    public int qty;

    @SerializedName("returnItemId")
    public long returnItemId;

    /**
     * Accepts 0 or 1 as well as true or false through ApiClient's Boolean adapter.
     */
    @SerializedName("discrepancy")
    public Boolean discrepancy;

    @SerializedName("discrepancyReason")
    public String discrepancyReason;
}
