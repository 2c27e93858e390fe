/*
 * Chat contact summary (contact id, user name, last message text and date, message count and read
 * flag) that Gson maps from JSON and that moves between Android components as a Parcelable.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatContactData implements Parcelable {

    @SerializedName("messageCount")
    public int messageCount;
    @SerializedName("contactId")
    public int contactId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("message")
    public String message;
    @SerializedName("messageDate")
    public String messageDate;
    @SerializedName("messageRead")
    public boolean messageRead;

    /**
     * Reads two ints, three strings and then one byte for messageRead, the same order
     * writeToParcel uses; any change must be mirrored there.
     */
    public ChatContactData(Parcel in) {
        messageCount = in.readInt();
        contactId = in.readInt();
        userName = in.readString();
        message = in.readString();
        messageDate = in.readString();
        messageRead = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageCount);
        dest.writeInt(contactId);
        dest.writeString(userName);
        dest.writeString(message);
        dest.writeString(messageDate);
        // Booleans travel as a byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (messageRead ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ChatContactData createFromParcel(Parcel in) {
            return new ChatContactData(in);
        }

        @Override
        public ChatContactData[] newArray(int size) {
            return new ChatContactData[size];
        }
    };

    /**
     * Builds a contact from just a name and id; messageCount stays 0, messageRead false and the
     * message fields null.
     */
    public ChatContactData(String contactName, int contactId) {
        this.userName = contactName;
        this.contactId = contactId;
    }
}
