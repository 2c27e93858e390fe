/*
 * Records a driver's onDuty flag at a Timestamp.
 */
package com.prilano.traxdrive2.database.entities.events;

import java.sql.Timestamp;

public class OnDutyEvent {
    public long id;

    public Timestamp timestamp;

    public int driverId;

    public boolean onDuty;

    /**
     * The no-argument constructor leaves timestamp null, driverId 0 and onDuty false.
     */
    public OnDutyEvent() {
    }

    public OnDutyEvent(Timestamp timestamp, int driverId, boolean onDuty) {
        this.timestamp = timestamp;
        this.driverId = driverId;
        this.onDuty = onDuty;
    }
}
