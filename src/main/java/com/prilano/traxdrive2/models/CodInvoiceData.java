/*
 * Records a cash-on-delivery payment for one ship ticket: payment type, amount as cents and as
 * text, notes, dealer and captured images. It travels as a Parcelable without the in-memory
 * bitmaps, is mapped by Gson with the bitmap list excluded because it is transient, and getDataMap
 * packs selected fields plus Base64-encoded images into a plain map.
 */
package com.prilano.traxdrive2.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.prilano.traxdrive2.utilities.Globals;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodInvoiceData implements Parcelable {

    public static final Creator<CodInvoiceData> CREATOR = new Creator<CodInvoiceData>() {
        @Override
        public CodInvoiceData createFromParcel(Parcel in) {
            return new CodInvoiceData(in);
        }

        @Override
        public CodInvoiceData[] newArray(int size) {
            return new CodInvoiceData[size];
        }
    };

    @SerializedName("shipTicketId")
    public int shipTicketId;

    @SerializedName("invoiceNum")
    public String invoiceNum;

    @SerializedName("shipRouteId")
    public int shipRouteId;

    @SerializedName("paidType")
    public String paidType;

    @SerializedName("")
    public String paidTotalString;

    @SerializedName("paidCents")
    public int paidCents;

    @SerializedName("notes")
    public String notes;

    /**
     * Bitmaps are held through SoftReference, so the garbage collector may reclaim them under
     * memory pressure, after which get() returns null. They are neither parcelled nor serialized,
     * so only imageFilenames survives a round trip.
     */
    public transient List<SoftReference<Bitmap>> codImages = new ArrayList<>();

    @SerializedName("codFilenames")
    public List<String> imageFilenames = new ArrayList<>();

    @SerializedName("totalPaid")
    public double totalPaid;

    @SerializedName("dealerId")
    public int dealerId;

    @SerializedName("dealerName")
    public String dealerName;

    public CodInvoiceData() {
    }


    /**
     * Read order must mirror writeToParcel field for field; totalPaid is read as a double right
     * after paidCents, and the filename list comes last via createStringArrayList.
     */
    protected CodInvoiceData(Parcel in) {
        shipTicketId = in.readInt();
        invoiceNum = in.readString();
        shipRouteId = in.readInt();
        paidType = in.readString();
        paidTotalString = in.readString();
        paidCents = in.readInt();
        totalPaid = in.readDouble();
        notes = in.readString();
        dealerName = in.readString();
        dealerId = in.readInt();
        imageFilenames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getShipTicketId() {
        return shipTicketId;
    }

    public void setShipTicketId(int shipTicketId) {
        this.shipTicketId = shipTicketId;
    }

    public int getShipRouteId() {
        return shipRouteId;
    }

    public void setShipRouteId(int shipRouteId) {
        this.shipRouteId = shipRouteId;
    }

    public String getPaidType() {
        return paidType;
    }

    public void setPaidType(String paidType) {
        this.paidType = paidType;
    }

    public String getPaidTotalString() {
        return paidTotalString;
    }

    public void setPaidTotalString(String paidTotalString) {
        this.paidTotalString = paidTotalString;
    }

    public int getPaidCents() {
        return paidCents;
    }

    public void setPaidCents(int paidCents) {
        this.paidCents = paidCents;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<SoftReference<Bitmap>> getCodImages() {
        return codImages;
    }

    public void setCodImages(List<SoftReference<Bitmap>> codImages) {
        this.codImages = codImages;
    }

    public List<String> getImageFilenames() {
        return imageFilenames;
    }

    public void setImageFilenames(List<String> imageFilenames) {
        this.imageFilenames = imageFilenames;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getDealerName() {
        return dealerName;
    }

    /**
     * Omits codImages, so a copy rebuilt from the parcel starts with the empty list from the field
     * initializer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shipTicketId);
        dest.writeString(invoiceNum);
        dest.writeInt(shipRouteId);
        dest.writeString(paidType);
        dest.writeString(paidTotalString);
        dest.writeInt(paidCents);
        dest.writeDouble(totalPaid);
        dest.writeString(notes);
        dest.writeString(dealerName);
        dest.writeInt(dealerId);
        dest.writeStringList(imageFilenames);
    }

    /**
     * Builds the map from shipTicketId, shipRouteId, paidType, paidCents and notes only;
     * invoiceNum, paidTotalString, totalPaid, the dealer fields and imageFilenames are left out.
     */
    public Map<String, Object> getDataMap() {
        Map<String, Object> data = new HashMap<>();

        data.put("shipTicketId", shipTicketId);
        data.put("shipRouteId", shipRouteId);
        data.put("paidType", paidType);
        data.put("paidCents", paidCents);
        data.put("notes", notes);

        // Each stored bitmap is converted in list order through Globals.getBase64Image, so two
        // images give a two-element "images" list in the same order; an empty codImages gives an
        // empty list, not a missing key.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < codImages.size(); i++) {
            images.add(Globals.getBase64Image(codImages.get(i).get()));
        }
        data.put("images", images);

        return data;
    }

}
