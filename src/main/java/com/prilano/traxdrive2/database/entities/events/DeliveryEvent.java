/*
 * Generic event header with a type string, creation time, driver and an eventSpecificId; toString
 * formats it as text.
 */
package com.prilano.traxdrive2.database.entities.events;

import java.sql.Timestamp;

public class DeliveryEvent {
    public long id;

    public String type;

    public Timestamp dateCreated;

    public int driverId;

    public long eventSpecificId;


    public DeliveryEvent(String type, Timestamp dateCreated, long eventSpecificId, int driverId) {
        this.dateCreated = dateCreated;
        this.type = type;
        this.eventSpecificId = eventSpecificId;
        this.driverId = driverId;
    }

    @Override
    public String toString() {
        // eventSpecificId is left out of the text and type is single-quoted, e.g.
        // DeliveryEvent{id=0, dateCreated=..., type='x', driverId=7}.
        return "DeliveryEvent{" +
                "id=" + id +
                ", dateCreated=" + dateCreated +
                ", type='" + type + '\'' +
                ", driverId=" + driverId +
                '}';
    }
}
