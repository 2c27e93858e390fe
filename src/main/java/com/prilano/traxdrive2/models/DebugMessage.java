/*
 * Debug log entry holding a message and the moment its constructor ran.
 */
package com.prilano.traxdrive2.models;

import java.util.Date;

public class DebugMessage {
    public String message;
    public Date date;

    public DebugMessage(String message) {
        this.date = new Date();
        this.message = message;
    }
}
