/*
 * Millisecond durations, each built up from one second; for example, MILLIS_PER_DAY is 86,400,000.
 */
package com.bytedance.android.standard.tools.time;

public interface TimeConstants {
    long	MILLIS_PER_SECOND	= 1000L;
    long	MILLIS_PER_MINUTE	= 60*MILLIS_PER_SECOND;
    long	MILLIS_PER_HOUR		= 60*MILLIS_PER_MINUTE;
    long	MILLIS_PER_DAY		= 24*MILLIS_PER_HOUR;
    long	MILLIS_PER_WEEK		= 7*MILLIS_PER_DAY;
    /**
     * A fixed 30-day span of 2,592,000,000 ms, not a calendar month.
     */
    long	MILLIS_PER_30_DAYS	= 30*MILLIS_PER_DAY;
}
