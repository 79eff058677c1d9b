/*
 * Default UiProvider using plain Android widgets. showToast shows a short Toast with the message.
 * createNotification builds whatever NotificationCompat builder it is given. createDialog builds
 * an AlertDialog from DialogParams, shows it, and then routes button clicks and cancel to the
 * params listener. That listener may be null, and every click or cancel path checks it before
 * calling.
 */
package com.ss.android.download.api.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ss.android.download.api.callback.UiProvider;
import com.ss.android.download.api.data.DialogParams;
import com.ss.android.download.api.model.DownloadModel;

public class DefaultUiProvider implements UiProvider {

    @Override
    public void showToast(int type, Context context, DownloadModel downloadModel, String msg, Drawable frontDrawable, int monitorCode) {
        // Only the context and msg are used; the type, model, drawable and monitorCode arguments
        // are ignored.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog createDialog(DialogParams dialogParams) {
        return buildDialog(dialogParams);
    }

    @Override
    public Notification createNotification(NotificationCompat.Builder builder) {
        return builder.build();
    }

    private static Dialog buildDialog(final DialogParams params) {

        // A null params yields a null dialog, so callers of createDialog must handle null.
        if (params == null) {
            return null;
        }

        // show() is the last call in the builder chain, so the dialog is already on screen when it
        // is returned, and the settings below apply to a visible dialog.
        final AlertDialog dialog = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onNegativeClick(dialog);
                        }
                    }
                })
                .show();
        // Set after show, so touch-outside behaviour follows params.cancelOnTouchOutside from then
        // on.
        dialog.setCanceledOnTouchOutside(params.cancelOnTouchOutside);
        // Cancel comes from back-press or an outside touch and is reported apart from the two
        // button clicks.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (params.listener != null){
                    params.listener.onCancel(dialogInterface);
                }
            }
        });

        // A null icon leaves the dialog without an icon.
        if (params.icon != null) {
            dialog.setIcon(params.icon);
        }
        return dialog;
    }
}
