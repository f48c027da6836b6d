/*
 * Turns the current time, a yyyy-MM-dd day or a seconds timestamp into text, each call making its
 * own Chinese-locale formatter. The two converters never throw on bad input; they hand the input
 * back unchanged.
 */
package com.belnodex.wallet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers.
 */
public class DateUtils {

    public static String getCurrDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** The yyyy-MM-dd date n days after the given yyyy-MM-dd date. */
    public static String getNextDay(String date, int n) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // On unparsable text the input comes back as is, so a caller cannot tell it from a
            // real result.
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            return date;
        }
        // Adding days rolls months and years over, so the last day of a month plus 1 gives the 1st
        // of the next month. A negative n goes back.
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return format.format(calendar.getTime());
    }

    /** Formats a Unix timestamp in seconds; text that is not a number comes back unchanged. */
    public static String timestampConvertToDate(String timestamp, String pattern) {
        try {
            // Seconds are multiplied by 1000 for Date, so " 60" gives 60000 ms after the epoch. A
            // null timestamp fails in trim and also comes back unchanged, as null.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(timestamp.trim()) * 1000));
        } catch (Exception e) {
            return timestamp;
        }
    }
}
