/*
 * Gson-mapped invoice row for cashier confirmation, carrying ticket, invoice, shop, price and
 * piece totals, with confirmation and delivery states held as ints rather than booleans.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class CashierConfirmInvoiceData {

    @SerializedName("shipTicketId")
    public int shipTicketId;
    @SerializedName("invoiceNum")
    public String invoiceNum;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("shopAddress")
    public String shopAddress;
    @SerializedName("totalPrice")
    public double totalPrice;
    @SerializedName("totalPieces")
    public int totalPieces;
    @SerializedName("poNum")
    public String poNum;
    @SerializedName("confirmed")
    public int confirmed;
    @SerializedName("delivered")
    public int delivered;
    /**
     * Position of the row, annotated with an empty JSON name.
     */
    @SerializedName("")
    public int index;

}
