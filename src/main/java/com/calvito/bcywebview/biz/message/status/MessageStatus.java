package com.calvito.bcywebview.biz.message.status;

import de.greenrobot.daoexample.model.NotificationData;

/**
 * The older message screens' unread flags, shared while the app runs.
 */
public class MessageStatus {
    /** A broadcast came that the broadcast list has not shown yet. */
    public static boolean hasNewBroadcast;
    /** The counts the older message centre last read held comments, reminders, series updates, announcements or
     * group messages not yet seen. */
    public static boolean hasNewComment;
    public static boolean hasNewRemind;
    public static boolean hasNewSerialize;
    public static boolean hasNewAnnounce;
    public static boolean hasNewGroup;
    /** The server's unread counts have been read at least once since the app started. */
    public static boolean fetched;
    private static NotificationData notificationData;

    public static void setNotificationData(NotificationData data) {
        notificationData = data;
    }

    /** Anything not seen yet: one of the flags above, or a count the server last sent. */
    public static boolean hasUnread() {
        if (hasNewBroadcast || hasNewComment || hasNewRemind || hasNewSerialize || hasNewAnnounce || hasNewGroup) {
            return true;
        }
        NotificationData data = notificationData;
        return data != null && (data.getGroup() + data.getNotify() + data.getRemind() + data.getAsk_count()
                + data.getUser_follow() + data.getAnnounce() + data.getMessage() > 0);
    }
}
