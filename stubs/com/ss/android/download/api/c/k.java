package com.ss.android.download.api.c;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.ss.android.download.api.h.d;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's UI: a
 * toast, the download notification and a confirm dialog.
 */
public interface k {
    void a(int type, Context context, com.ss.android.download.api.e.c downloadModel, String message, Drawable icon, int code);

    Notification a(NotificationCompat.Builder builder);

    Dialog a(d dialogParams);
}
