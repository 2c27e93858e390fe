/*
 * Gson-mapped reason option, an id and its text, that also moves between Android components as a
 * Parcelable.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MissingReasonData implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("reason")
    public String reason;

    /**
     * The only constructor reads from a Parcel, id first and then reason, matching the order
     * writeToParcel writes them.
     */
    public MissingReasonData(Parcel in) {
        id = in.readInt();
        reason = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reason);
    }

    /**
     * Raw Creator type; createFromParcel returns a typed MissingReasonData.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MissingReasonData createFromParcel(Parcel in) {
            return new MissingReasonData(in);
        }

        @Override
        public MissingReasonData[] newArray(int size) {
            return new MissingReasonData[size];
        }
    };

}
