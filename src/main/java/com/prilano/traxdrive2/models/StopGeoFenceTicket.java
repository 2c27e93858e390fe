/*
 * Per-stop state: a nullable entry time plus exit and delivery flags, both starting false.
 */
package com.prilano.traxdrive2.models;

public class StopGeoFenceTicket {
    public boolean exitedStop = false;
    public Integer stopId;

    public Long entryTime;
    public boolean delivered = false;
}
