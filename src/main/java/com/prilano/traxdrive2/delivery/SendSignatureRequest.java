package com.prilano.traxdrive2.delivery;

import com.prilano.traxdrive2.utilities.Enums;

/*
 * Subclass of DeliveryRequest. This class's purpose is simple.
 * Handles queueing the signature image for upload or just marking it
 * as completed if no signature was taken.
 *
 */
public class SendSignatureRequest extends DeliveryRequest {

    /*
     * CONSTRUCTOR
     */

    public SendSignatureRequest(DeliveryRequestManager deliveryRequestManager) {
        this.deliveryRequestManager = deliveryRequestManager;
    }

    /*
     * sendRequest()
     *
     * Queue the signature image for upload
     */

    @Override
    void sendRequest() {
        // With no signature taken, nothing is queued, but the request is still completed either
        // way.
        if (deliveryRequestManager.deliveryContext.signatureCompleted) {
            DeliveryContext.SignatureData signature = deliveryRequestManager.deliveryContext.signatureData;
            // Signatures are queued unencrypted.
            deliveryRequestManager.sendImage(Enums.ImageType.SIG, signature.path, 1, Enums.ImageEncryptionType.NONE.id);
        }
        complete();
    }
}
