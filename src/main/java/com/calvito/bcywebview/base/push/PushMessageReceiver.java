/*
 * Handles two broadcast actions for local pushes, and ignores any other action. ACTION_LOCAL_PUSH
 * runs checkPushSuppression and logs the arrival with that outcome through LocalPushService. When
 * nothing suppresses the push, it parses the local_push_data extra into a MessageObject and
 * renders it. ACTION_SCHEDULE_LOCAL_PUSH hands a fresh Intent to LocalPushService.enqueue.
 * Suppression reads the timestamps last_push_shown_time and last_push_click_time from SPHelper,
 * and its time rules apply only once those keys hold positive values.
 */
package com.calvito.bcywebview.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvito.bcywebview.base.push.local.LocalPushService;
import com.garnomex.biz.push.message.MessageObject;
import com.garnomex.biz.push.message.render.RendererFactory;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.DateUtil;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushMessageReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "PushMessageReceiver";
    public static final String ACTION_LOCAL_PUSH = "action_local_push";
    public static final String ACTION_SCHEDULE_LOCAL_PUSH = "action_schedule_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If a Robust patch is registered, it handles the broadcast and the checks below are
        // skipped.
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 242, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 242, new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        // A null context or intent returns early, before getAction is called.
        if (context == null || intent == null) {
            return;
        }
        // Any Throwable raised in this block, including from logging or enqueueing, is swallowed,
        // so nothing thrown here leaves onReceive.
        try {
            String action = intent.getAction();
            if (ACTION_LOCAL_PUSH.equals(action)) {
                String suppressReason = checkPushSuppression();
                // The arrival is logged before the result is acted on, so suppressed pushes are
                // recorded too, with describeResult given either the reason or null.
                LocalPushService.logPushEvent(4, "local push arrived", LocalPushService.describeResult(suppressReason));
                // TextUtils.isEmpty treats both null and "" as empty, so either value means the
                // push may be shown.
                if (TextUtils.isEmpty(suppressReason)) {
                    String stringExtra = intent.getStringExtra("local_push_data");
                    Logger.i(TAG, "local_push_data, onReceive: " + stringExtra);
                    try {
                        MessageObject apn = BCYGson.get().fromJson(stringExtra, MessageObject.class);
                        // Local pushes carry no push id or extra data, so 0 and null stand where
                        // MessageHandler passes the service's id and data.
                        RendererFactory.create(apn).render(context, apn, 0, null, false);
                    } catch (Exception e) {
                        Logger.e(TAG, "handle push message error: " + e);
                    }
                }
            } else if (ACTION_SCHEDULE_LOCAL_PUSH.equals(action)) {
                // The incoming intent is not forwarded; enqueue receives a new, empty Intent.
                LocalPushService.enqueue(context, new Intent());
            }
        } catch (Throwable t) {
            // ignored
        }
    }

    // Returns why a local push should not be shown now, or null if it may be shown
    public static String checkPushSuppression() {
        // When a patch is present, its returned reason replaces the checks below, which otherwise
        // run in a fixed order where the first match wins: foreground, then recent display, then a
        // click on the same day.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 243, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 243, new Class[0], String.class);
        }
        if (!App.isBackground()) {
            Logger.i(TAG, "app foreground");
            return "app foreground";
        }
        // The default of 0 means no push has been recorded as shown, and the > 0 guard below then
        // skips the time window.
        long lastPushArrivedTime = SPHelper.getLong("last_push_shown_time", 0L);
        // 10800000 ms is 3 × 3,600,000, or three hours. For example, a push shown 7,200,000 ms ago
        // gives 7,200,000 <= 10,800,000 and is suppressed. Exactly three hours is still suppressed
        // because of <=, while 10,800,001 ms passes.
        if (lastPushArrivedTime > 0 && System.currentTimeMillis() - lastPushArrivedTime <= 10800000L) {
            Logger.i(TAG, "last push shown within 3h" + lastPushArrivedTime);
            return "last push shown within 3h";
        }
        long lastClickTime = SPHelper.getLong("last_push_click_time", 0L);
        // The stored click time is compared with now by DateUtil.isSameDay, and a stored 0 (no
        // click recorded) skips this rule.
        if (lastClickTime > 0 && DateUtil.isSameDay(System.currentTimeMillis(), lastClickTime)) {
            Logger.i(TAG, "last push clicked today" + lastClickTime);
            return "last push clicked today";
        }
        // Returning null, not "", signals no suppression; the isEmpty check in onReceive accepts
        // either.
        return null;
    }
}
