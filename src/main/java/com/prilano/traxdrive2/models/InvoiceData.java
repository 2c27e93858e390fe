/*
 * Per-invoice delivery data that Gson fills from JSON, that can be built from a database Invoice
 * entity, or that moves between Android components as a Parcelable. It holds ticket, location and
 * sort ids, price and piece totals, payment type, discrepancy and undelivered states, notes and a
 * selection flag.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.prilano.traxdrive2.database.entities.Invoice;

import java.util.ArrayList;

/**
 * Data class used to mimic the data returned by the API.
 */

public class InvoiceData implements Parcelable {

    @SerializedName("ticketId")
    public int shipTicketId;
    @SerializedName("invoiceNum")
    public String invoiceNum;
    /**
     * shopName is filled from the JSON key "shipViaName", not "shopName".
     */
    @SerializedName("shipViaName")
    public String shopName;
    @SerializedName("shopAddress")
    public String shopAddress;
    @SerializedName("totalPrice")
    public double totalPrice;
    @SerializedName("totalPieces")
    public int totalPieces;
    @SerializedName("poNum")
    public String poNum;
    @SerializedName("delivered")
    public int delivered;
    @SerializedName("locationId")
    public int locationId;
    @SerializedName("sortId") 
    public int sortId;
    @SerializedName("returnId")
    public int returnId;

    @SerializedName("paymentType")
    public String paymentType;
    @SerializedName("discrepancies")
    public ArrayList<String> discrepancies;
    @SerializedName("discrepancy")
    public boolean discrepancy;
    @SerializedName("undelivered")
    public boolean undelivered;
    @SerializedName("undeliveredReason")
    public String undeliveredReason;

    @SerializedName("index")
    public int index;

    @SerializedName("dealerName")
    public String dealerName;

    /**
     * Without an annotation, Gson maps isSelected under its own field name; it is parcelled as
     * well.
     */
    public boolean isSelected;

    @SerializedName("notes")
    public String notes;

    /**
     * Copies only ticket id, return id, invoice number, piece and price totals, payment type and
     * dealer name; every other field keeps its Java default, such as 0, false or null.
     */
    public static InvoiceData createInvoiceDataFromInvoiceEntity(Invoice invoice) {
        InvoiceData invoiceData = new InvoiceData();

        invoiceData.shipTicketId = invoice.ticketId;
        invoiceData.returnId = invoice.returnId;
        invoiceData.invoiceNum = invoice.invoiceNum;
        invoiceData.totalPieces = invoice.totalPieces;
        invoiceData.totalPrice = invoice.totalPrice;
        invoiceData.paymentType = invoice.paymentType;
        invoiceData.dealerName = invoice.dealerName;

        return invoiceData;
    }
    public InvoiceData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: six ints, a double, two flag
     * bytes, the discrepancy list, seven strings, the selection byte, returnId and dealerName.
     * Adding a field means inserting it at the same spot in both methods.
     */
    public InvoiceData(Parcel in) {
        shipTicketId = in.readInt();
        locationId = in.readInt();
        sortId = in.readInt();
        delivered = in.readInt();
        totalPieces = in.readInt();
        index = in.readInt();
        totalPrice = in.readDouble();
        discrepancy = in.readByte() != 0x00;
        undelivered = in.readByte() != 0x00;
        // If the discrepancy list cannot be read, the exception is printed, discrepancies stays
        // null, and reading continues with invoiceNum.
        try {
            discrepancies = (ArrayList<String>) in.readSerializable();
        } catch (Exception e) {
            System.out.println("Exception InvoiceData discrepancy " + e);
        }
        invoiceNum = in.readString();
        shopAddress = in.readString();
        shopName = in.readString();
        paymentType = in.readString();
        poNum = in.readString();
        notes = in.readString();
        undeliveredReason = in.readString();
        isSelected = in.readByte() != 0x00;
        returnId = in.readInt();
        dealerName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shipTicketId);
        dest.writeInt(locationId);
        dest.writeInt(sortId);
        dest.writeInt(delivered);
        dest.writeInt(totalPieces);
        dest.writeInt(index);
        dest.writeDouble(totalPrice);
        // Booleans are written as a byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (discrepancy ? 0x01 : 0x00));
        dest.writeByte((byte) (undelivered ? 0x01 : 0x00));
        // writeSerializable stores the list with Java serialization, a null list included, which
        // is why the constructor casts the result back to ArrayList<String>.
        dest.writeSerializable(discrepancies);
        dest.writeString(invoiceNum);
        dest.writeString(shopAddress);
        dest.writeString(shopName);
        dest.writeString(paymentType);
        dest.writeString(poNum);
        dest.writeString(notes);
        dest.writeString(undeliveredReason);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeInt(returnId);
        dest.writeString(dealerName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public InvoiceData createFromParcel(Parcel in) {
            return new InvoiceData(in);
        }

        @Override
        public InvoiceData[] newArray(int size) {
            return new InvoiceData[size];
        }
    };
}
