/*
 * Turns three one-letter delivery rules, for signature, photos and label scanning, into yes/no
 * checks, and carries them as a Parcelable. Each code is compared ignoring case: "R" answers
 * required, "O" optional and "D" disabled.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliverySettings implements Parcelable {

    public String tdSignature;
    public String tdPhotos;
    public String tdScanLabel;

    public DeliverySettings(String tdSignature, String tdPhotos, String tdScanLabel) {
        this.tdSignature = tdSignature;
        this.tdPhotos = tdPhotos;
        this.tdScanLabel = tdScanLabel;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them.
     */
    protected DeliverySettings(Parcel in) {
        tdSignature = in.readString();
        tdPhotos = in.readString();
        tdScanLabel = in.readString();
    }

    public static final Creator<DeliverySettings> CREATOR = new Creator<DeliverySettings>() {
        @Override
        public DeliverySettings createFromParcel(Parcel in) {
            return new DeliverySettings(in);
        }

        @Override
        public DeliverySettings[] newArray(int size) {
            return new DeliverySettings[size];
        }
    };

    /**
     * All nine checks dereference their field, so the three strings must be non-null before any
     * check is called, or a NullPointerException results.
     */
    public boolean signatureRequired() {
        return tdSignature.equalsIgnoreCase("R");
    }

    /**
     * Enabled is the negation of "D", so any other code counts, even an unknown one; for example,
     * "x" gives enabled true while required and optional are both false.
     */
    public boolean signatureEnabled() {
        return !tdSignature.equalsIgnoreCase("D");
    }

    public boolean signatureOptional() {
        return tdSignature.equalsIgnoreCase("O");
    }

    public boolean scanLabelRequired() {
        return tdScanLabel.equalsIgnoreCase("R");
    }

    public boolean scanLabelEnabled() {
        return !tdScanLabel.equalsIgnoreCase("D");
    }

    public boolean scanLabelOptional() {
        return tdScanLabel.equalsIgnoreCase("O");
    }

    public boolean imagesRequired() {
        return tdPhotos.equalsIgnoreCase("R");
    }

    public boolean imagesEnabled() {
        return !tdPhotos.equalsIgnoreCase("D");
    }

    public boolean imagesOptional() {
        return tdPhotos.equalsIgnoreCase("O");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tdSignature);
        dest.writeString(tdPhotos);
        dest.writeString(tdScanLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
