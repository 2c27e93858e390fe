/*
 * Holds one invoice on a stop, as read by Gson from the driver-routes response, including its
 * parts and print labels.
 */
package com.prilano.traxdrive2.models.route;

import com.google.gson.annotations.SerializedName;
import com.prilano.traxdrive2.database.entities.PrintLabel;

import java.util.List;

public class Invoice {
    @SerializedName("addToRouteDate")
    public long addToRouteDate;

    @SerializedName("dealerId")
    public int dealerId;

    /**
     * Boxed so a missing value stays null; ApiClient's Boolean adapter also turns a 0 or 1 here
     * into false or true.
     */
    @SerializedName("delivered")
    public Boolean delivered;

    @SerializedName("invoiceNum")
    public String invoiceNum;

    @SerializedName("noteCount")
    public int noteCount;

    @SerializedName("notes")
    public String notes;

    /**
     * Null when the key is absent from the JSON, not an empty list.
     */
    @SerializedName("parts")
    public List<Part> parts;

    @SerializedName("poNum")
    public String poNum;

    @SerializedName("returnId")
    public int returnId;

    @SerializedName("sortId")
    public int sortId;

    @SerializedName("ticketHistoryId")
    public int ticketHistoryId;

    @SerializedName("ticketId")
    public int ticketId;

    @SerializedName("totalPieces")
    public int totalPieces;

    @SerializedName("totalPrice")
    public double totalPrice;

    /**
     * Read through the same Boolean adapter as delivered, so 0, 1, true, false or null are all
     * accepted.
     */
    @SerializedName("undelivered")
    public Boolean undelivered;

    @SerializedName("undeliveredReason")
    public String undeliveredReason;

    @SerializedName("printLabelIds")
    public List<Integer> printLabelIds;

    @SerializedName("paymentType")
    public String paymentType;

    @SerializedName("printLabels")
    public List<PrintLabel> printLabels;

}
