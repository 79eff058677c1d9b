/*
 * Formats timestamps as text in the default time zone. formatDate maps the two known patterns to
 * shared SimpleDateFormat instances and builds a new instance for any other pattern. Because
 * SimpleDateFormat is not thread-safe, each use of a shared instance is synchronized on it.
 * formatRelativeTime chooses a coarser form the further a time is from now: the full date for
 * another year, month-day and time for another day this year, and localized hours ago, minutes ago
 * or just now for today.
 */
package com.bytedance.android.standard.tools.time;

import android.content.Context;
import android.text.format.DateUtils;

import com.bytedance.android.standard.tools.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter implements TimeConstants {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String SHORT_DATETIME_PATTERN = "MM-dd HH:mm";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
    private static final SimpleDateFormat SHORT_DATETIME_FORMAT = new SimpleDateFormat(SHORT_DATETIME_PATTERN);

    public static String formatDate(long millis, String pattern){
        SimpleDateFormat format;
        // A null pattern throws NullPointerException from the string switch.
        switch (pattern){
            case SHORT_DATETIME_PATTERN:
                format = SHORT_DATETIME_FORMAT;
                break;
            case DATE_PATTERN:
                format = DATE_FORMAT;
                break;
            default:
                format = new SimpleDateFormat(pattern);
        }
        synchronized (format) {
            return format.format(new Date(millis));
        }
    }

    private DateFormatter() {
    }

    public static String formatRelativeTime(Context context, long millis) {
        if (!isSameYear(millis)) {
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.format(millis);
            }
        }
        if (!DateUtils.isToday(millis)) {
            synchronized (SHORT_DATETIME_FORMAT) {
                return SHORT_DATETIME_FORMAT.format(millis);
            }
        }
        // A time later than now gives a negative delta and falls through to just now. Worked
        // example: 2 h 30 min earlier is 9,000,000 ms, and 9,000,000 / 3,600,000 gives 2 hours.
        long delta = System.currentTimeMillis() - millis;
        if (delta >= MILLIS_PER_HOUR) {
            return context.getString(R.string.hours_ago, delta / MILLIS_PER_HOUR);
        }
        if (delta >= MILLIS_PER_MINUTE) {
            return context.getString(R.string.minutes_ago, delta / MILLIS_PER_MINUTE);
        }
        return context.getString(R.string.just_now);
    }

    /**
     * Compares the calendar year of millis with the current year, using the default time zone and
     * locale.
     */
    public static boolean isSameYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return year == calendar.get(Calendar.YEAR);
    }
}
