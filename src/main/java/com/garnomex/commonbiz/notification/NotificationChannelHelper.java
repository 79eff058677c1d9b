/*
 * Provides the id of the app's default notification channel and creates that channel on Android O
 * and later. The channel name and description come from string resources named after the channel
 * id plus a suffix, with app-name fallbacks when no such resource exists. The channel uses default
 * importance and has no sound.
 */
package com.garnomex.commonbiz.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NotificationChannelHelper {
    private static final String CHANNEL_NAME_SUFFIX = "_name";
    private static final String CHANNEL_DESCRIPTION_SUFFIX = "_description";
    private static final String DEFAULT_CHANNEL_ID = "bcy_channel_default";

    /**
     * The channel is created on every call before the id is returned; creating a channel that
     * already exists only updates its name and description, so repeated calls are harmless.
     */
    public static String getDefaultChannelId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 20021);
        if (result.isSupported) {
            return (String) result.result;
        }
        createDefaultChannel(context, DEFAULT_CHANNEL_ID);
        return DEFAULT_CHANNEL_ID;
    }

    private static void createDefaultChannel(Context context, String channelId) {
        if (PatchProxy.proxy(new Object[]{context, channelId}, null, changeQuickRedirect, true, 20020).isSupported) {
            return;
        }
        // Notification channels exist only from API 26, so older devices get the id without a
        // channel being created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
        // With no NotificationManager, nothing is created, but the caller still receives the id.
        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getChannelName(context, channelId),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getChannelDescription(context, channelId));
            // A null sound turns off the channel's sound while keeping default importance.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static String getChannelName(Context context, String channelId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, channelId}, null, changeQuickRedirect, true, 20022);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Looks up a string resource in the app's package named DEFAULT_CHANNEL_ID followed by
        // "_name". getIdentifier returns 0 when no such resource exists, and the app display name
        // is used instead.
        int resId = context.getResources().getIdentifier(
                channelId + CHANNEL_NAME_SUFFIX, "string", context.getPackageName());
        if (resId == 0) {
            return App.getAppDisplayName();
        }
        return context.getString(resId);
    }

    private static String getChannelDescription(Context context, String channelId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, channelId}, null, changeQuickRedirect, true, 20023);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Looks up the channel id followed by "_description" the same way; if it is missing, the
        // module's app_name string is used instead.
        int imId = context.getResources()
                .getIdentifier(channelId + CHANNEL_DESCRIPTION_SUFFIX, "string", context.getPackageName());
        if (imId == 0) {
            imId = R.string.app_name;
        }
        return context.getString(imId);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
