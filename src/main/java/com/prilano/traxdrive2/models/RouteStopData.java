/*
 * Describes one delivery stop: counts, coordinates, shop details, notes and its list of invoice
 * tickets. Gson reads it from JSON, and Android moves it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types, because a Parcel holds no field names. A new field must go at the same position in
 * both. The selected flag is kept out of both JSON and the Parcel.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RouteStopData implements Parcelable {
    @SerializedName("deliveredCount")
    public int deliveredCount;
    @SerializedName("invoiceCount")
    public int invoiceCount;
    @SerializedName("sortId")
    public int sortId;
    @SerializedName("stopIndex")
    public int stopIndex;
    @SerializedName("discrepancyCount")
    public int discrepancyCount;
    @SerializedName("noteCount")
    public int noteCount;
    @SerializedName("shipRouteId")
    public int shipRouteId;
    @SerializedName("routeStatus")
    public int routeStatus;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("tickets")
    public ArrayList<InvoiceData> tickets;
    @SerializedName("totalPrice")
    public double totalPrice;
    @SerializedName("totalPieces")
    public int totalPieces;
    @SerializedName("locationId")
    public int locationId;
    @SerializedName("shopAddress")
    public String shopAddress;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("routeName")
    public String routeName;
    @SerializedName("routeNotes")
    public String routeNotes;
    @SerializedName("stopTicketId")
    public int stopTicketId;
    @SerializedName("stopReturnId")
    public int stopReturnId;
    /**
     * Transient, so Gson skips it and it is not parceled; after parsing or unparceling it is
     * false.
     */
    public transient boolean selected;

    /**
     * Reads each value in the exact order and type that writeToParcel wrote it.
     */
    public RouteStopData(Parcel in) {
        deliveredCount = in.readInt();
        invoiceCount = in.readInt();
        sortId = in.readInt();
        stopIndex = in.readInt();
        discrepancyCount = in.readInt();
        noteCount = in.readInt();
        shipRouteId = in.readInt();
        routeStatus = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The list is created here and then filled by readTypedList, so tickets is never null
        // after unparceling; each ticket is rebuilt with InvoiceData.CREATOR.
        tickets = new ArrayList<>();
        in.readTypedList(tickets, InvoiceData.CREATOR);
        totalPrice = in.readDouble();
        totalPieces = in.readInt();
        locationId = in.readInt();
        shopAddress = in.readString();
        shopName = in.readString();
        routeName = in.readString();
        routeNotes = in.readString();
        stopTicketId = in.readInt();
        stopReturnId = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RouteStopData createFromParcel(Parcel in) {
            return new RouteStopData(in);
        }

        @Override
        public RouteStopData[] newArray(int size) {
            return new RouteStopData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * tickets is written as a typed list between longitude and totalPrice, with each InvoiceData
     * writing itself.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(deliveredCount);
        parcel.writeInt(invoiceCount);
        parcel.writeInt(sortId);
        parcel.writeInt(stopIndex);
        parcel.writeInt(discrepancyCount);
        parcel.writeInt(noteCount);
        parcel.writeInt(shipRouteId);
        parcel.writeInt(routeStatus);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeTypedList(tickets);
        parcel.writeDouble(totalPrice);
        parcel.writeInt(totalPieces);
        parcel.writeInt(locationId);
        parcel.writeString(shopAddress);
        parcel.writeString(shopName);
        parcel.writeString(routeName);
        parcel.writeString(routeNotes);
        parcel.writeInt(stopTicketId);
        parcel.writeInt(stopReturnId);
    }
}
