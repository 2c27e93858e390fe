/*
 * Builds app tuning values (location update interval, distance and time thresholds, GPS threshold,
 * notification flag, version string) from a loosely typed map, applying defaults for absent keys,
 * and carries them between Android components as a Parcelable. The map constructor parses each
 * numeric value through toString and Double.parseDouble, so a present value that is not numeric
 * text throws NumberFormatException.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class AppSetting implements Parcelable {

    public double locationUpdateInterval;
    public double minDistanceChangeUpdate;
    public double minTimeBetweenUpdate;
    public String currentVersion;

    public boolean showNotification;
    public double maxGpsThreshold;

    public AppSetting(Map<String, Object> dataMap) {
        if (dataMap != null) {

            // The flag is true only when the value's text equals "0.0" ignoring case; a missing
            // key or any other text, including "1.0", gives false.
            if (dataMap.get("showNotification") != null &&
                    dataMap.get("showNotification").toString().equalsIgnoreCase("0.0")) {
                this.showNotification = true;
            } else {
                this.showNotification = false;
            }

            this.currentVersion = (dataMap.get("androidCurrentVersion") == null) ? "" : dataMap.get("androidCurrentVersion").toString();

            // Missing keys fall back to 1 for the interval and to 20 for the distance, time and
            // GPS threshold values; for example, a map holding only minDistanceChangeUpdate 5
            // yields 1, 5, 20 and 20.
            this.locationUpdateInterval = (dataMap.get("locationUpdateInterval") != null) ? Double.parseDouble(dataMap.get("locationUpdateInterval").toString()) : 1;

            this.minDistanceChangeUpdate = (dataMap.get("minDistanceChangeUpdate") == null) ? 20 : Double.parseDouble(dataMap.get("minDistanceChangeUpdate").toString());

            this.minTimeBetweenUpdate = (dataMap.get("minTimeBetweenUpdate") == null) ? 20 : Double.parseDouble(dataMap.get("minTimeBetweenUpdate").toString()); //minimum duration between update

            this.maxGpsThreshold = (dataMap.get("maxGpsThreshold") != null) ? Double.parseDouble(dataMap.get("maxGpsThreshold").toString()) : 20;


        } else {
            // A null map sets only these three defaults.
            locationUpdateInterval = 1;
            minDistanceChangeUpdate = 20;
            minTimeBetweenUpdate = 20;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one method without the
     * other shifts every later value into the wrong field.
     */
    public AppSetting(Parcel in) {
        locationUpdateInterval = in.readDouble();
        minDistanceChangeUpdate = in.readDouble();
        minTimeBetweenUpdate = in.readDouble();
        currentVersion = in.readString();
        showNotification = in.readByte() != 0x00;
        maxGpsThreshold = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(locationUpdateInterval);
        dest.writeDouble(minDistanceChangeUpdate);
        dest.writeDouble(minTimeBetweenUpdate);
        dest.writeString(currentVersion);
        dest.writeByte((byte) (showNotification ? 0x01 : 0x00));
        dest.writeDouble(maxGpsThreshold);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AppSetting createFromParcel(Parcel in) {
            return new AppSetting(in);
        }

        @Override
        public AppSetting[] newArray(int size) {
            return new AppSetting[size];
        }
    };
}
