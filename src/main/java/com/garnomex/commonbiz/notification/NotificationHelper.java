/*
 * Small helpers for posting notifications through the system NotificationManager. showNotification
 * builds a notification with a back stack behind the given intent, wraps it in a PendingIntent
 * keyed by the notification id, and posts it through notify. notify posts without a tag through
 * notifyWithTag. Every path looks up the manager through getNotificationManager and returns
 * quietly if it is null.
 */
package com.garnomex.commonbiz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Calendar;

public class NotificationHelper {
    public static NotificationManager getNotificationManager(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 20024);
        if (result.isSupported) {
            return (NotificationManager) result.result;
        }
        // getSystemService may return null, and that null is passed back to callers, which must
        // check for it.
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (object == null) {
            return null;
        }
        return (NotificationManager) object;
    }

    public static void notifyWithTag(String tag, Context context, int notificationId, Notification notification) {
        if (PatchProxy.proxy(new Object[]{tag, context, new Integer(notificationId), notification}, null, changeQuickRedirect, true, 20025).isSupported) {
            return;
        }

        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;
        // The tag and id together identify the notification, so posting again with the same pair
        // replaces the earlier one.
        notificationManager.notify(tag, notificationId, notification);
    }

    public static void showNotification(Context context, Class<?> ancestor,
            String channelId, int notificationId, boolean autoCancel, int smallIcon,
            boolean ongoing, String ticker,
            CharSequence content, Intent intent) {
        // Primitive arguments are boxed for PatchProxy, and the two booleans are passed as bytes 1
        // or 0.
        if (PatchProxy.proxy(new Object[]{context, ancestor, channelId, new Integer(notificationId),
                new Byte(autoCancel ? (byte) 1 : (byte) 0), new Integer(smallIcon),
                new Byte(ongoing ? (byte) 1 : (byte) 0), ticker, content, intent}, null, changeQuickRedirect, true, 20026).isSupported) {
            return;
        }
        // These two are required, whereas ancestor, ticker and content may be null.
        if (context == null || intent == null) {
            throw new IllegalArgumentException("Context or intent cannot be null!");
        }
        // NEW_TASK is needed because the activity starts outside an existing task. CLEAR_TOP
        // reuses an instance that is already on the stack, and NO_ANIMATION suppresses the
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        // With an ancestor, the back stack comes from that class's declared parent activities
        // before the intent. Without one, it is taken from the parent chain of the intent's own
        // target component.
        if(ancestor != null) {
            stackBuilder.addParentStack(ancestor).addNextIntent(intent);
        } else {
            stackBuilder.addNextIntentWithParentStack(intent);
        }
        // Request code is the notification id with FLAG_UPDATE_CURRENT: a later call with the same
        // id and an equal intent replaces the extras of the earlier pending intent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        // The ticker is used both as the ticker and as the title, and the timestamp shown is the
        // moment the notification is built.
        Notification notification = new NotificationCompat.Builder(
                context.getApplicationContext(), channelId)
                .setTicker(ticker)
                .setContentTitle(ticker)
                .setContentText(content)
                .setAutoCancel(autoCancel)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setSmallIcon(smallIcon)
                .setWhen(Calendar.getInstance().getTimeInMillis()).build();
        // The notification is posted untagged, so it replaces any untagged notification that has
        // the same id.
        NotificationHelper.notify(context, notificationId, notification);
    }

    /**
     * Posts the notification without a tag, which is the same as calling notifyWithTag with a null
     * tag.
     */
    public static void notify(Context context, int notificationId, Notification notification) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(notificationId), notification}, null, changeQuickRedirect, true, 20027).isSupported) {
            return;
        }
        notifyWithTag(null, context, notificationId, notification);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
