/*
 * Handles notification-click broadcasts. It reads the message id, the image type and a "code"
 * target from the intent, reports a "news_notify_view" event, and routes the code through
 * PushRouter. The image type picks the style label passed to the router. The click time is then
 * stored in shared preferences.
 */
package com.garnomex.biz.push.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnomex.biz.push.MessageHandler;
import com.garnomex.biz.push.route.PushRouter;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 通知栏点击监听
 *
 */
public class NotifyListener extends BroadcastReceiver {
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = "NotifyListener";
    /**
     * Both fields are overwritten on each broadcast and stay -1 when the extra is absent.
     */
    protected int msgFrom = -1;
    protected int msgId = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, patchRedirect, false, 11887).isSupported) {
            return;
        }

        this.msgFrom = intent.getIntExtra("msg_from", -1);
        this.msgId = intent.getIntExtra("msg_id", -1);
        intent.getIntExtra("message_from", -1);
        int imageType = intent.getIntExtra("notification_image_type", 0);
        intent.getStringExtra("message_extra");
        String code = intent.getStringExtra("code");
        // When "msg_id" is missing, -1 is reported as the message id.
        MessageHandler.reportPushEvent(context,"news_notify_view",msgId, -1L);

        // 0: text only, 1: small picture, 2: big picture
        switch (imageType) {
            // Types 0, 1 and 2 map to "none", "small" and "big". Any other value routes nothing.
            case 0: {
                PushRouter.routePush(context, code, String.valueOf(msgId), "none",null);
            }
            break;
            case 1: {
                PushRouter.routePush(context, code, String.valueOf(msgId), "small",null);
            }
            break;
            case 2: {
                PushRouter.routePush(context, code, String.valueOf(msgId), "big",null);
            }
        }
        // Written after the switch, so the click time is stored even when no route was taken.
        SharedPrefsStore.putLong2("last_push_click_time",System.currentTimeMillis());
    }
}
