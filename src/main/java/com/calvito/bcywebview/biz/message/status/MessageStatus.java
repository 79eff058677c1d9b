package com.calvito.bcywebview.biz.message.status;

/**
 * The older message screens' unread flags, shared while the app runs.
 */
public class MessageStatus {
    /** A broadcast came that the broadcast list has not shown yet. */
    public static boolean hasNewBroadcast;
}
