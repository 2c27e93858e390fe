/*
 * Converts nullable epoch-millisecond Long values to java.sql.Timestamp and back, passing null
 * through unchanged.
 */
package com.prilano.traxdrive2.database;

import java.sql.Timestamp;

public class Converters {
    public static java.sql.Timestamp fromTimestamp(Long value) {
        return value != null ? new java.sql.Timestamp(value) : null;
    }

    public static Long dateToTimestamp(java.sql.Timestamp date) {
        return date != null ? date.getTime() : null;
    }
}
