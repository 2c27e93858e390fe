/*
 * Queues one delivery photo upload: when run it sends the image at imagePath under the PHO image
 * type, with its sequence number and the NONE encryption id, then completes.
 */
package com.prilano.traxdrive2.delivery;

import com.prilano.traxdrive2.utilities.Enums;

public class AddDeliveryImageRequest extends DeliveryRequest {
    String imagePath;
    int sequence;

    public AddDeliveryImageRequest(DeliveryRequestManager deliveryRequestManager, String imagePath, int sequence) {
        this.deliveryRequestManager = deliveryRequestManager;
        this.imagePath = imagePath;
        this.sequence = sequence;
    }

    @Override
    void sendRequest() {
        // A null path sends nothing but still calls complete(), so the queue still advances.
        if (imagePath != null) {
            deliveryRequestManager.sendImage(Enums.ImageType.PHO, imagePath, sequence, Enums.ImageEncryptionType.NONE.id);
        }
        complete();
    }
}
