/*
 * Gson model of a reply holding a status, a message, user data and a DeliverySettings config
 * block.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage {
    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("userData")
    public UserData userData;

    @SerializedName("config")
    public DeliverySettings config;
}
