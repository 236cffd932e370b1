/*
 * Time helpers on raw millisecond values: absolute differences cut down to whole seconds, minutes,
 * hours, days, months or years, a formatted current timestamp, parsing of offset date text into
 * epoch milliseconds, and checks against the current clock. Nothing is kept between calls besides
 * constants.
 */
package com.callavex.guitar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date utils class
 */
public class DateUtils {

    private static String logTag = "DateUtils";

    /**
     * The absolute value lets callers pass the two instants in either order.
     */
    private static long absDifference(long before, long after) {
        return Math.abs(before - after);
    }

    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Months and years are fixed at 30 and 365 days, so results are approximate; 400 days apart
     * gives 13 months and 1 year.
     */
    public static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;

    public static final String FACEBOOK_DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

    /**
     * Integer division truncates to whole units before the cast; 1999 ms gives 1 second.
     */
    public static int secondsBetween(long before, long after) {
        return (int) (absDifference(before, after) / SECOND_MILLIS);
    }

    public static int minutesBetween(long before, long after) {
        return (int) (absDifference(before, after) / MINUTE_MILLIS);
    }

    public static int hoursBetween(long before, long after) {
        return (int) (absDifference(before, after) / HOUR_MILLIS);
    }

    public static int daysBetween(long before, long after) {
        return (int) (absDifference(before, after) / DAY_MILLIS);
    }

    public static int monthsBetween(long before, long after) {
        return (int) (absDifference(before, after) / MONTH_MILLIS);
    }

    public static int yearsBetween(long before, long after) {
        return (int) (absDifference(before, after) / YEAR_MILLIS);
    }

    public static long millisecondsBetween(long before, long after) {
        return absDifference(before, after);
    }

    public static String now() {

        String strDate = "";
        try {
            Calendar cal = Calendar.getInstance();
            // Locale.US keeps ASCII digits whatever the device locale is, while the time itself is
            // shown in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.US);
            strDate = sdf.format(cal.getTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Converts facebook date to milliseconds (posix time)
     * 
     * @param dateString - facebook date representation
     * @return - milliseconds
     */
    public static long facebookDateToMilliseconds(String dateString) {
        // The Z in the pattern reads the offset from the text, so the parsed instant does not
        // depend on the default time zone; the 'T' separator is replaced by a space so it fits the
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(FACEBOOK_DATE_FORMAT);
        String newDate = dateString.replace('T', ' ');

        Date date = null;
        try {
            date = sdf.parse(newDate);
        } catch (ParseException e) {
            YokeeLog.error(logTag, "Facebook Date parsing error", e);
            // Parse failures are rethrown unchecked, so callers must catch
            // IllegalArgumentException; a null dateString already throws NullPointerException at
            // replace.
            throw new IllegalArgumentException("Facebook Date parsing error: " + dateString, e);
        }
        return date.getTime();
    }

    public static long getCurrentTimeInSeconds() {

        // Integer division drops the milliseconds, rounding down to the start of the current
        // second.
        return System.currentTimeMillis() / 1000;
    }

    /*
     * Returns true if current time is after param
     */
    public static boolean isCurrentDateAfter(Date date) {
        Calendar now = Calendar.getInstance();
        Date currentTime = now.getTime();
        // Strictly after: an equal time gives false, and a null date makes Date.after throw.
        return currentTime.after(date);
    }
}
