/*
 * Formats and parses dates with four fixed patterns in the default locale, returning "" or null
 * instead of throwing when input is missing or does not match.
 */
package com.dradalin.driver.utils;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UDate {
    public static final String SYSTEM_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String SYSTEM_DATE = "yyyy-MM-dd";
    public static final String HUMAN_DATE = "dd/MM/yyyy";
    /**
     * hh is a 12-hour clock and aaa the AM/PM marker.
     */
    public static final String HUMAN_DATETIME = "dd/MM/yyyy hh:mm aaa";

    public static String format(Date date, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        // A null date throws inside format and ends here as "".
        try {
            return f.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String format(Date date) {
        return format(date, HUMAN_DATE);
    }

    public static String formatDatetime(Date date) {
        return format(date, HUMAN_DATETIME);
    }

    public static String format(Calendar cal, String format) {
        return format(cal.getTime(), format);
    }

    @Nullable
    public static Date parse(String date, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        // Parsing is lenient by default and reads from the start of the string, so text after a
        // matching prefix is ignored.
        try {
            return f.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date parse(String date) {
        return parse(date, SYSTEM_DATE);
    }

    public static Date parseDatetime(String date) {
        return parse(date, SYSTEM_DATETIME);
    }

    /**
     * A string that fails to parse becomes null, which format turns into "", so bad input yields
     * an empty string.
     */
    public static String parseFormat(String date, String parseFormat, String format) {
        return format(parse(date, parseFormat), format);
    }

    public static String parseFormatDatetime(String date) {
        return parseFormat(date, SYSTEM_DATETIME, HUMAN_DATETIME);
    }

    public static String parseFormat(String date) {
        return parseFormat(date, SYSTEM_DATE, HUMAN_DATE);
    }

    /**
     * The span is measured against the current time, so the same millis read differently later.
     */
    public static String relative(long millis) {
        return DateUtils.getRelativeTimeSpanString(millis).toString();
    }

    public static String relativeDatetime(String datetime) {
        Date date = parseDatetime(datetime);
        return date == null ? "" : relative(date.getTime());
    }
}
