/*
 * Declares insert, delete, count and sequence lookups over delivery images, which
 * DeliveryImageDao_Impl runs against the delivery_images table.
 */
package com.prilano.traxdrive2.database.dao;

import androidx.lifecycle.LiveData;

import com.prilano.traxdrive2.database.entities.DeliveryImage;

import java.util.List;

public interface DeliveryImageDao {
    void insert(DeliveryImage image);

    void delete(DeliveryImage image);

    int getLastSequenceForDeliveryIdAndType(long deliveryId, String type);

    List<DeliveryImage> getAllPendingImages();

    LiveData<Integer> getPendingImagesCount();

    Integer getImagesCount();

}
