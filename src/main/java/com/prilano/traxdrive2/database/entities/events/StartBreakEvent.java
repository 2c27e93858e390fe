/*
 * Records a break start for a driver, with an int breakType, a free-text otherReason and the
 * driver's name.
 */
package com.prilano.traxdrive2.database.entities.events;

public class StartBreakEvent {
    public long id;

    public int driverId;

    public int breakType;

    public String otherReason;

    public String driverName;

    /**
     * breakType comes first and driverId last, unlike most constructors in this package.
     */
    public StartBreakEvent(int breakType, String otherReason, String driverName, int driverId) {
        this.breakType = breakType;
        this.otherReason = otherReason;
        this.driverName = driverName;
        this.driverId = driverId;
    }
}
