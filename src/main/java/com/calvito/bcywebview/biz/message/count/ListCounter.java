package com.calvito.bcywebview.biz.message.count;

/**
 * The unread counts and red-dot flags of the current session: RedDotRefresher writes them after each notify
 * fetch, and the bottom "mine" tab reads them for its badge.
 */
public class ListCounter {
    public static boolean hasNewNotice;
    public static int chatCount;
    public static int noticeCount;
    public static int messageCount;
    public static int notifyCount;
    public static boolean hasRedDot;
    public static boolean hasMessage;
    public static boolean loaded;
}
