/*
 * Holds one image record linked to a delivery by deliveryId, with no behavior beyond its
 * constructor.
 */
package com.prilano.traxdrive2.database.entities;

public class DeliveryImage {
    public int id;

    public long deliveryId;

    public String type;
    public String path;
    public int sequence;
    public int shipVendorId;
    public long dateCreated;
    public String encryption;
    public int driverId;

    public DeliveryImage(long deliveryId, String type, String path, int sequence, int shipVendorId, String encryption, int driverId) {
        this.deliveryId = deliveryId;
        this.type = type;
        this.path = path;
        this.sequence = sequence;
        this.shipVendorId = shipVendorId;
        // dateCreated comes from the system clock in epoch milliseconds at construction rather
        // than from a caller; id is never set here and stays 0.
        this.dateCreated = System.currentTimeMillis();
        this.encryption = encryption;
        this.driverId = driverId;
    }
}
