/*
 * Formats message times and groups messages by day, both in the device's default time zone, so a
 * message's time and its header always agree.
 */
package com.alvelio.ima.divorcee.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the chat: the time under each message and the day that groups messages under
 * one sticky header.
 */
public class UtilsTime {

    /** The hour and minute of a time in milliseconds, e.g. "14:05". */
    public static String getTime(long millis) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis));
    }

    /** One id per calendar day in the device's time zone, as yyyyMMdd (20261216). */
    public static long getDateAsHeaderId(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months start at 0, hence the +1; year Y, month index 2 and day 5 give Y*10000 +
        // 305, and any later day always gives a larger id.
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
