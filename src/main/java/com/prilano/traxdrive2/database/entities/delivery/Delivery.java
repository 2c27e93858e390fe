/*
 * Holds delivery details keyed by stopId; only stopId is set by the constructor, so every other
 * field starts null or 0 until assigned.
 */
package com.prilano.traxdrive2.database.entities.delivery;

public class Delivery {
    public int stopId;

    public String signedBy;

    public String notes;
    public String latitude;
    public String longitude;
    /**
     * Boxed, so it can be null when no reason id is set.
     */
    public Integer undeliverableReasonId;

    public int delPhotoCount;

    public int sigPhotoCount;

    public int codPhotoCount;

    public String codNotes;

    public Delivery(int stopId) {
        this.stopId = stopId;
    }
}
