/*
 * Supplies the UI pieces for downloads: a dialog built from DialogParams, a notification built
 * from a NotificationCompat builder, and toast display.
 */
package com.ss.android.download.api.callback;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.ss.android.download.api.data.DialogParams;
import com.ss.android.download.api.model.DownloadModel;

public interface UiProvider {

    Dialog createDialog(DialogParams dialogParams);

    /**
     * The implementation decides how to turn the builder into a Notification.
     */
    Notification createNotification(NotificationCompat.Builder params);

    void showToast(int type, Context context, DownloadModel downloadModel, String msg, Drawable frontDrawable, int monitorCode);
}
