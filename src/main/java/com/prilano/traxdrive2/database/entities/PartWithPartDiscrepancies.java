/*
 * Pairs one Part with one PartDiscrepancy.
 */
package com.prilano.traxdrive2.database.entities;

import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;

public class PartWithPartDiscrepancies {
    public Part part;

    /**
     * Holds a single PartDiscrepancy, not a collection.
     */
    public PartDiscrepancy discrepancies;
}
