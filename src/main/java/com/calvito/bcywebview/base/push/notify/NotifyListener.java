/*
 * Handles a broadcast for a clicked notification by reading ids, an image type and a route code
 * from the extras. It reports push tracking and a view event, routes to the code with an
 * image-style label, and saves the click time in preferences. msgFrom and msgId are instance
 * fields overwritten on every broadcast.
 */
package com.calvito.bcywebview.base.push.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnomex.biz.push.route.PushRouter;
import com.calvito.bcywebview.base.push.MessageHandler;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.pushmanager.client.MessageAppManager;

public class NotifyListener extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "NotifyListener";

    /**
     * Both start at -1 and take -1 again whenever the matching extra is missing.
     */
    protected int msgFrom = -1;
    protected int msgId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When a redirect is registered on changeQuickRedirect, PatchProxy handles the call and
        // the body below does not run.
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 343, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 343, new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        msgFrom = intent.getIntExtra("msg_from", -1);
        msgId = intent.getIntExtra("msg_id", -1);
        int messageFrom = intent.getIntExtra("message_from", -1);

        int notificationImageType = intent.getIntExtra("notification_image_type", 0);
        String messageExtra = intent.getStringExtra("message_extra");
        String action = intent.getStringExtra("code");


        // Tracking needs both a known source and a non-empty payload, and the view event below
        // fires either way, with id -1 if none came.
        if (-1 != messageFrom && !StringUtils.isEmpty(messageExtra)) {
            MessageAppManager.inst().trackPush(App.context(), messageFrom, messageExtra);
        }
        MessageHandler.sendUmengPush(context, "news_notify_view", msgId, -1L);

        // 0 maps to "none", 1 to "small" and 2 to "big", and any other value routes nowhere,
        // though the click time is still saved.
        switch (notificationImageType) {
            case 0:
                PushRouter.routePush(context, action, String.valueOf(msgId), "none", null);
                break;
            case 1:
                PushRouter.routePush(context, action, String.valueOf(msgId), "small", null);
                break;
            case 2:
                PushRouter.routePush(context, action, String.valueOf(msgId), "big", null);
                break;
        }

        // Stored as milliseconds since the epoch.
        SPHelper.putLong("last_push_click_time", System.currentTimeMillis());
    }


}
