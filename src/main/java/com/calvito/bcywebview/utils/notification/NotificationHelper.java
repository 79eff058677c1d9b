/*
 * Creates a NotificationCompat.Builder. From Android O on, the builder carries a channel id; on
 * older releases it is made without one.
 */
package com.calvito.bcywebview.utils.notification;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garnomex.commonbiz.notification.NotificationChannelHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 传一个context过来，返回一个builder
 * 对8.0渠道机制的适配
 */
public class NotificationHelper {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    public static NotificationCompat.Builder createNotificationBuilder(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2154);
        if (result.isSupported) {
            return (NotificationCompat.Builder) result.result;
        }
        // Before O the one-argument constructor is used, since channels do not exist there. From O
        // on, notifications built from this builder are filed under the id that
        // NotificationChannelHelper returns for this context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context);
        } else {
            return new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId(context));
        }
    }

}
