/*
 * Base step in a DeliveryRequestManager queue: a subclass does its work in sendRequest, then
 * complete() marks it done and asks the manager for the next step; failures go straight to the
 * manager's listener.
 */
package com.prilano.traxdrive2.delivery;

public abstract class DeliveryRequest {
    protected DeliveryRequestManager deliveryRequestManager;

    boolean completed;
    boolean sent;

    abstract void sendRequest();

    void complete() {
        completed = true;
        deliveryRequestManager.executeNextRequest();
    }

    void responseError(String error) {
        // A null error is replaced by a generic message, so the listener always receives text.
        if (error == null) {
            error = "Failed completing your delivery. Please try again.";
        }
        deliveryRequestManager.deliveryRequestFinishedListener.failedDeliveryRequest(error);
    }

    void responseUnauthorized() {
        deliveryRequestManager.deliveryRequestFinishedListener.unauthorizedDeliveryRequest();
    }
}
