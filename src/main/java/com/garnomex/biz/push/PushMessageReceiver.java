/*
 * Handles two broadcast actions and ignores every other one. For a local-push broadcast, its JSON
 * extra is parsed with the app's Gson into a MessageObject and handed to MessageShowHandler for
 * display. For a schedule broadcast, LocalPushService is enqueued again.
 */
package com.garnomex.biz.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnomex.biz.push.local.LocalPushService;
import com.garnomex.biz.push.message.MessageObject;
import com.garnomex.biz.push.message.MessageShowHandler;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.common.utility.Logger;

/**
 * Receives the alarms LocalPushService sets: a due local push ("action_local_push", its message as
 * JSON in "local_push_data") is shown as a notification; a due fetch ("action_schedule_local_push")
 * starts the service again.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_LOCAL_PUSH = "action_local_push";
    public static final String ACTION_SCHEDULE_LOCAL_PUSH = "action_schedule_local_push";
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (ACTION_LOCAL_PUSH.equals(intent.getAction())) {
            // Exceptions from parsing or display, such as malformed JSON, are caught and logged,
            // so the broadcast still returns normally.
            try {
                MessageObject message = BCYGson.get().fromJson(intent.getStringExtra("local_push_data"), MessageObject.class);
                new MessageShowHandler().showMessage(context, message, 0, null, false);
            } catch (Exception e) {
                Logger.e(TAG, "handle local push error: " + e);
            }
        } else if (ACTION_SCHEDULE_LOCAL_PUSH.equals(intent.getAction())) {
            // A fresh empty intent is enqueued, so the service gets no extras or action from this
            // path.
            LocalPushService.enqueue(context, new Intent());
        }
    }
}
