/*
 * Queues one COD image upload: when run it sends the image at imagePath under the COD image type,
 * with its sequence number and the AES encryption id, then completes.
 */
package com.prilano.traxdrive2.delivery;

import com.prilano.traxdrive2.utilities.Enums;

public class AddCodImageRequest extends DeliveryRequest {
    String imagePath;
    int sequence;

    public AddCodImageRequest(DeliveryRequestManager deliveryRequestManager, String imagePath, int sequence) {
        this.deliveryRequestManager = deliveryRequestManager;
        this.imagePath = imagePath;
        this.sequence = sequence;
    }

    @Override
    void sendRequest() {
        // A null path sends nothing but still calls complete(), so the queue moves on to the next
        // request.
        if (imagePath != null) {
            deliveryRequestManager.sendImage(Enums.ImageType.COD, imagePath, sequence, Enums.ImageEncryptionType.AES.id);
        }
        complete();
    }
}
