/*
 * Single chat message between two user ids, optionally tied to a ship route, with text, contact
 * and route names and a date string; Gson fills it from JSON and Parcelable moves it between
 * Android components.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Parcelable {

    @SerializedName("messageId")
    public int messageId;
    @SerializedName("messageFromId")
    public int messageFromId;
    @SerializedName("messageToId")
    public int messageToId;
    @SerializedName("shipRouteId")
    public int shipRouteId;
    @SerializedName("message")
    public String message;
    @SerializedName("contactName")
    public String contactName;
    @SerializedName("routeName")
    public String routeName;
    @SerializedName("messageDate")
    public String messageDate;

    /**
     * Leaves every int at 0 and every string null for callers to fill field by field.
     */
    public ChatMessage() {

    }

    /**
     * Field order here, four ints and then four strings, must match writeToParcel exactly, or
     * values land in the wrong fields.
     */
    public ChatMessage(Parcel in) {
        messageId = in.readInt();
        messageFromId = in.readInt();
        messageToId = in.readInt();
        shipRouteId = in.readInt();
        message = in.readString();
        contactName = in.readString();
        routeName = in.readString();
        messageDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeInt(messageFromId);
        dest.writeInt(messageToId);
        dest.writeInt(shipRouteId);
        dest.writeString(message);
        dest.writeString(contactName);
        dest.writeString(routeName);
        dest.writeString(messageDate);
    }

    /**
     * Raw Creator type: createFromParcel rebuilds through the Parcel constructor and newArray
     * gives a null-filled array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
