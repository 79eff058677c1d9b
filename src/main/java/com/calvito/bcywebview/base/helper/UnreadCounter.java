package com.calvito.bcywebview.base.helper;

/**
 * Whether each kind of the older message lists holds messages not yet seen; a list that has been
 * opened clears its own.
 */
public class UnreadCounter {
    public static boolean remindUnread;
    public static boolean commentUnread;
    public static boolean seriesUnread;
    public static boolean broadcastUnread;
}
