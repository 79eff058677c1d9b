package com.calvito.bcywebview.biz.message.count;

/**
 * The unread counts and red-dot flags of the current session: RedDotRefresher writes them after each notify
 * fetch, and the bottom "mine" tab reads them for its badge. The greeting screens keep their question counts here, the
 * mine page its new-follower and notice dots.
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
    public static int askCount;
    public static int todoCount;
    public static int followCount;
    public static boolean hasFollowDot;
    public static boolean hasNotifyDot;
    public static boolean allClear;
    public static boolean hasOfficialUnread;
    public static int totalNotifyCount;
}
