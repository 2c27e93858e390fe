package com.prilano.traxdrive2.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd'T'HH:mm:ss", local time) and as the screens show
 * them.
 */
public class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** The server date, or null when it cannot be read. */
    public static Date getDate(String serverDate) {
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in the device's short date format. */
    public static String stringFromDateLocal(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /** A server date shown as MM/dd/yyyy; text that is no date is shown as it is. */
    public static String newDateLayout(String serverDate) {
        Date date = serverDate == null ? null : getDate(serverDate);
        if (date == null)
            return serverDate;
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }
}
