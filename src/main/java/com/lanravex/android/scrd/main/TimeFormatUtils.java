/*
 * Formats elapsed milliseconds as clock strings, and dates with SimpleDateFormat patterns.
 */
package com.lanravex.android.scrd.main;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {

    public static String formatDurationBetween(long started, long now, boolean alwaysHour) {
        long duration = now - started;
        return formatDuration(duration, alwaysHour);
    }
    public static String formatDuration(long duration, boolean alwaysHour) {
        // 3,725,000 ms gives 01:02:05, or 02:05 when alwaysHour is false since hours are dropped;
        // hours wrap after 24.
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) (duration / (1000 * 60) % 60);
        int hours = (int) (duration / (1000 * 60 * 60) % 24);

        return alwaysHour ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }
    public static String formatNow(String format) {

        return formatDate(format, new Date());
    }

    public static String formatDate(String format, Date date) {

        // A new formatter per call uses the default locale and time zone.
        return (new SimpleDateFormat(format)).format(date);
    }
}
