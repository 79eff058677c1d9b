package com.calvito.bcywebview.biz.message.status;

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
}
