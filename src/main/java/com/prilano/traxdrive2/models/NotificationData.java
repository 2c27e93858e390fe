/*
 * Carries one push notification's fields. Gson fills them from JSON keys such as title, msgSubject
 * and contact, and Android passes the object as a Parcelable. writeToParcel and the Parcel
 * constructor form a pair. The constructor must read the values in exactly the order they were
 * written, contactId first and then the eight strings, or values would land in the wrong fields.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationData implements Parcelable {
    @SerializedName("title")
    public String titleText;
    @SerializedName("msgSubject")
    public String messageSubject;
    @SerializedName("msgText")
    public String messageText;
    @SerializedName("msgType")
    public String messageType;
    @SerializedName("contact")
    public int contactId;
    @SerializedName("contactName")
    public String contactName;
    @SerializedName("action")
    public String action;
    @SerializedName("sound")
    public String sound;
    @SerializedName("alert")
    public String alertText;
    
    
    /**
     * Rebuilds an instance from a Parcel, reading in writeToParcel's order, which differs from the
     * field declaration order.
     */
    public NotificationData(Parcel in) {
        contactId = in.readInt();
        contactName = in.readString();
        titleText = in.readString();
        messageSubject = in.readString();
        messageText = in.readString();
        messageType = in.readString();
        action = in.readString();
        sound = in.readString();
        alertText = in.readString();
    }
    
    /**
     * Android's Parcelable machinery calls this to rebuild single instances and typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }
        
        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(contactId);
        parcel.writeString(contactName);
        parcel.writeString(titleText);
        parcel.writeString(messageSubject);
        parcel.writeString(messageText);
        parcel.writeString(messageType);
        parcel.writeString(action);
        parcel.writeString(sound);
        parcel.writeString(alertText);
    }
}
