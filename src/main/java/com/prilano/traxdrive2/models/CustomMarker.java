/*
 * Plain holder pairing a marker id with a flag telling whether the marker stands for a dealer,
 * exposed through getters and setters.
 */
package com.prilano.traxdrive2.models;

public class CustomMarker {

    public int markerId;
    public boolean dealer;

    public int getMarkerId() {
        return markerId;
    }

    public void setMarkerId(int markerId) {
        this.markerId = markerId;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }
}
