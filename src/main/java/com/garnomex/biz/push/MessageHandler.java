package com.garnomex.biz.push;

import android.content.Context;

/**
 * Reports what happened to a push message (shown, opened) to the event log, with the message id as the value.
 */
public class MessageHandler {

    public static void reportPushEvent(Context context, String label, long msgId, long extValue) {
        com.ss.android.common.b.b.b(context, "push", label, msgId, extValue, null);
    }

    public static void sendEvent(Context context, String label, long msgId, long extValue) {
        reportPushEvent(context, label, msgId, extValue);
    }
}
