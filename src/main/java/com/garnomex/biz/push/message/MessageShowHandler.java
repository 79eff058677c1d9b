/*
 * Turns a MessageObject into a system notification. showMessage either loads the message image
 * through the image loader and hands a re-encoded bitmap to buildAndPostNotification on the main
 * thread, or, with no image URL, takes the text-only path through showNotification.
 * buildAndPostNotification picks a big-picture, custom-layout or big-text look from image_type and
 * the bitmap, attaches a broadcast PendingIntent aimed at NotifyListener, posts it and stores the
 * show time. If posting a picture notification throws, it retries once with no bitmap.
 */
package com.garnomex.biz.push.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garnomex.biz.base.R;
import com.garnomex.biz.push.MessageHandler;
import com.garnomex.biz.push.notify.NotifyListener;
import com.garnomex.commonbiz.notification.NotificationHelper;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.lib.base.sp.SharedPrefsStore;

import java.io.ByteArrayOutputStream;

public class MessageShowHandler {

    /**
     * Hook checked first in each method here; an isSupported result makes the method return
     * without doing its work.
     */
    public static ChangeQuickRedirect quickRedirect;

    private final String tag = "MessageShowHandler";
    /**
     * Used as the notification tag passed to notifyWithTag, together with the message id.
     */
    private final String channel = "app_notify";
    private final String codeKey = "code";

    /**
     * Returns at once for a null message. Every build is posted to the main handler, so this
     * method itself only schedules work; messageFrom and euid go unchanged into the click intent.
     */
    public void showMessage(final Context context, final MessageObject message, final int messageFrom, final String euid, final boolean requestNotificationFocus) {
        if (PatchProxy.proxy(new Object[]{context, message, new Integer(messageFrom), euid, new Byte(requestNotificationFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 11858).isSupported) {
            return;
        }
        if (message == null) {
            return;
        }
        // Kept because inside the anonymous listener this refers to the listener, whose own
        // quickRedirect field shadows the outer one.
        final MessageShowHandler handler = this;
        try {
            // Passes a null bitmap, so it yields the big-text layout; used when there is no URL
            // and when re-encoding fails.
            final Runnable showBigPicNotify = new Runnable() {
                @Override
                public void run() {
                    handler.showNotification(message, context, requestNotificationFocus, euid, messageFrom);
                }
            };
            if (!TextUtils.isEmpty(message.getImage_url())) {
                ImageCacheManager.getImageLoader().getBitmap(message.getImage_url(), null, new XImageBitmapListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (PatchProxy.proxy(new Object[]{bitmap}, this, quickRedirect, false, 11856).isSupported) {
                            return;
                        }
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Re-encodes the loaded bitmap as JPEG at quality 50 and decodes that,
                            // so the notification gets the decoded copy rather than the loader's
                            // bitmap. A null bitmap throws here and the catch posts the text-only
                            // notification.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            byte[] bimap = baos.toByteArray();
                            final Bitmap finalBitmap = BitmapFactory.decodeByteArray(bimap, 0, bimap.length);
                            BcyHandlers.main().post(new Runnable() {
                                @Override
                                public void run() {
                                    showBitmapNotification(message, context, requestNotificationFocus, euid, messageFrom, finalBitmap);
                                }
                            });
                        } catch (Exception e) {
                            BcyHandlers.main().post(showBigPicNotify);
                        }

                    }

                    private void showBitmapNotification(MessageObject message, Context context, boolean requestNotificationFocus, String euid, int messageFrom, Bitmap finalBitmap) {
                        if (PatchProxy.proxy(new Object[]{message, context, new Byte(requestNotificationFocus ? (byte) 1 : (byte) 0), euid, new Integer(messageFrom), finalBitmap}, this, quickRedirect, false, 11855).isSupported) {
                            return;
                        }
                        handler.buildAndPostNotification(message, context, requestNotificationFocus, euid, messageFrom, finalBitmap);
                    }

                    // A failed download only logs the URL; this path posts no notification.
                    @Override
                    public void onFailed() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11857).isSupported) {
                            return;
                        }
                        Logger.e(tag, "download bitmap failed -> " + message.getImage_url());
                    }
                });
            } else {
                BcyHandlers.main().post(showBigPicNotify);

            }
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while starting the load or posting; only the
            // message is logged.
            Logger.e(tag, e.getMessage());

        }
    }

    /**
     * Text-only entry: the same build with a null bitmap, which never reaches the bitmap retry.
     */
    private void showNotification(MessageObject message, Context context, boolean requestNotificationFocus, String euid, int messageFrom) {
        if (PatchProxy.proxy(new Object[]{message, context, new Byte(requestNotificationFocus ? (byte) 1 : (byte) 0), euid, new Integer(messageFrom)}, this, quickRedirect, false, 11859).isSupported) {
            return;
        }
        buildAndPostNotification(message, context, requestNotificationFocus, euid, messageFrom, null);
    }

    /**
     * Three layouts are chosen: image_type 2 with a bitmap gives BigPictureStyle; no bitmap gives
     * BigTextStyle with the launcher icon as large icon; a bitmap with any other image_type goes
     * into the custom_notify_layout RemoteViews as the expanded view. A Throwable while building
     * returns before anything is posted or the shown time is stored.
     */
    private void buildAndPostNotification(MessageObject message, Context context, boolean requestNotificationFocus, String euid, int messageFrom, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{message, context, new Byte(requestNotificationFocus ? (byte) 1 : (byte) 0), euid, new Integer(messageFrom), bitmap}, this, quickRedirect, false, 11861).isSupported) {
            return;
        }
        NotificationCompat.Builder builder = com.calvito.bcywebview.utils.notification.NotificationHelper.createNotificationBuilder(context);
        long when = System.currentTimeMillis();
        builder.setTicker(message.getTitle()).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.bcy_ic_launcher);
        if (message.isUseLed()) {
            // ARGB colour with on and off durations in milliseconds: 1000 ms lit, 2500 ms dark.
            builder.setLights(Color.GREEN, 1000, 2500);
        }
        Notification notification;
        try {

            Drawable appIcon = context.getResources().getDrawable(R.drawable.bcy_ic_launcher);

            Bitmap iconBmp = null;

            // Only a BitmapDrawable yields a Bitmap here; otherwise iconBmp stays null, so the
            // text and custom layouts get a null large icon and the custom icon view gets null.
            if (appIcon instanceof BitmapDrawable) {

                iconBmp = ((BitmapDrawable) appIcon).getBitmap();
            }
            // Example: image_type 2 with a downloaded bitmap takes this branch; image_type 1 with
            // the same bitmap falls to the custom layout below.
            if (message.getImage_type() == 2 && bitmap != null) {
                setBigPictureStyle(builder, message.getTitle(), message.getText(), bitmap);

            } else {

                if (bitmap == null) {

                    builder.setContentTitle(message.getTitle())
                            .setContentText(message.getText())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getText()))
                            .setSmallIcon(R.drawable.bcy_ic_launcher)
                            .setLargeIcon(iconBmp).setWhen(when);

                } else {
                    RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.custom_notify_layout);
                    rvs.setTextViewText(R.id.notify_title, message.getTitle());
                    rvs.setTextViewText(R.id.notify_content, message.getText());
                    rvs.setImageViewBitmap(R.id.notify_pic, bitmap);
                    rvs.setImageViewBitmap(R.id.notify_icon, iconBmp);

                    builder.setContentTitle(message.getTitle())
                            .setContentText(message.getText())
                            .setCustomBigContentView(rvs)
                            .setSmallIcon(R.drawable.bcy_ic_launcher).setLargeIcon(iconBmp)
                            .setWhen(when);
                }

            }

            // Applies on API levels above KITKAT_WATCH, that is 21 and up, when alertType is below
            // 2 and focus was not requested; otherwise the builder keeps its default priority and
            // vibration.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    && message.getAlertType() < 2
                    && !requestNotificationFocus) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setVibrate(new long[0]);
            }

            notification = builder.build();
            Intent intent = new Intent(context, NotifyListener.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_notification", true);
            intent.putExtra("notification_image_type", message.getImage_type());
            intent.putExtra("msg_from", 1);
            intent.putExtra("msg_id", message.getId());
            String code = message.getCode();
            // Trims the open_url value: first the scheme prefix is removed, then everything from
            // the first '?' on. Example: the prefix followed by "detail/7?src=a" ends as
            // "detail/7"; a null code stays null.
            if (code != null && code.contains("snssdk1250://")) {
                code = code.replace("snssdk1250://", "");
            }
            if (code != null && code.contains("?")) {
                code = code.substring(0, code.indexOf("?"));
            }
            intent.putExtra(codeKey, code);
            intent.putExtra("message_from", messageFrom);
            if (!StringUtils.isEmpty(euid)) {
                intent.putExtra("message_extra", euid);
            }
            // The message id is the request code, and FLAG_UPDATE_CURRENT makes a later message
            // with the same id reuse that PendingIntent with the new extras.
            notification.contentIntent = PendingIntent.getBroadcast(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        try {
            // Posted under the app_notify tag and message id, then a news_notify_show event is
            // sent with that id.
            NotificationHelper.notifyWithTag(channel, context, message.getId(), notification);
            MessageHandler.sendEvent(context, "news_notify_show", message.getId(), -1L);
        } catch (Throwable t) {
            //如果展示出错，使用默认的fallback
            if (bitmap != null) {
                // Retries once with a null bitmap, rebuilding the text layout; a failure with no
                // bitmap ends here without a retry.
                buildAndPostNotification(message, context, requestNotificationFocus, euid, messageFrom, null);
            }
        }


        // 弹出 notification 时,更新下时间
        SharedPrefsStore.putLong2("last_push_shown_time", System.currentTimeMillis());
    }

    /**
     * The expanded view shows the bitmap with title and text as big title and summary;
     * bigLargeIcon(null) hides the large icon there, while the collapsed view uses the same bitmap
     * as its large icon.
     */
    private static void setBigPictureStyle(NotificationCompat.Builder builder, String title, String text, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{builder, title, text, bitmap}, null, quickRedirect, true, 11860).isSupported) {
            return;
        }
        builder.setContentTitle(title).setContentText(text)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigLargeIcon(null).bigPicture(bitmap)
                        .setSummaryText(text).setBigContentTitle(title)
                )
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(R.drawable.bcy_ic_launcher).setLargeIcon(bitmap);
    }
}
