package com.calvito.bcywebview.base.helper;

/**
 * Whether each kind of the older message lists holds messages not yet seen (a list that has been
 * opened clears its own), and how many questions wait for an answer.
 */
public class UnreadCounter {
    public static boolean remindUnread;
    public static boolean commentUnread;
    public static boolean seriesUnread;
    public static boolean broadcastUnread;
    /** Questions the signed-in user has not answered yet, as the user's own profile last told. */
    public static int unaskedCount;
}
