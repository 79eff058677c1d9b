package com.garnomex.commonbiz.service.message;

/**
 * The private-message unread count as the message part last set it (0 until it does).
 */
public class MessageCount {
    private static volatile long unreadCount;

    public static long getUnreadCount() {
        return unreadCount;
    }

    public static void setUnreadCount(long count) {
        unreadCount = count;
    }
}
