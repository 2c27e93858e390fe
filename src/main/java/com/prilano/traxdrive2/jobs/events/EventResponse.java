/*
 * Pairs the raw OkHttp response of an event upload with a success flag, which defaults to false;
 * both setters return this for chaining.
 */
package com.prilano.traxdrive2.jobs.events;

import okhttp3.Response;

public class EventResponse {
    public boolean success;
    public Response response;

    public EventResponse(Response response) {
        this.response = response;
    }

    public EventResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public EventResponse setResponse(Response response) {
        this.response = response;
        return this;
    }
}
