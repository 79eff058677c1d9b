/*
 * Shared builder and poster for the styled push renderers. A renderer gets a preset builder from
 * buildNotification, may add a style or applyColor, builds it, and passes the Notification to
 * show, which attaches a broadcast PendingIntent to NotifyListener and posts it with the message
 * id. loadBitmap fetches a resized image asynchronously for the picture-based styles.
 */
package com.garnomex.biz.push.message.render

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.utils.notification.NotificationHelper as NotificationBuilderUtils
import com.garnomex.biz.base.R
import com.garnomex.biz.push.message.MessageObject
import com.garnomex.biz.push.notify.NotifyListener
import com.garnomex.commonbiz.notification.NotificationHelper as NotifyManager
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageBitmapListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.bytedance.common.utility.StringUtils
import com.facebook.imagepipeline.common.ResizeOptions

object NotificationHelper {

    /**
     * Values of PushStyleInfo.style that RendererFactory maps to a renderer; any other value gets
     * DefaultRenderer.
     */
    const val BIG_PICTURE = "big_picture"
    const val MEDIA = "media"
    const val COLORIZED = "colorized"
    const val BIG_TEXT = "big_text"

    private const val CODE_EXTRA = "code"

    private const val APP_NOTIFY_CHANNEL = "app_notify"

    /**
     * Returns an unstyled builder; callers must still call build and pass the result to show.
     */
    fun buildNotification(context: Context, messageObject: MessageObject): NotificationCompat.Builder {
        val builder = createBuilder(context, messageObject)

        return builder
    }

    fun applyColor(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        return setBrandColor(builder)
    }

    fun show(context: Context, notification: Notification, messageObject: MessageObject, notifyType: Int, extra: String?) {
        sendNotification(context, notification, messageObject, notifyType, extra)
    }

    private fun createBuilder(context: Context, messageObject: MessageObject): NotificationCompat.Builder {
        // The title doubles as the ticker, and auto-cancel removes the notification once it is
        // tapped.
        val builder = NotificationBuilderUtils.createNotificationBuilder(context)
                .setContentTitle(messageObject.title)
                .setContentText(messageObject.text)
                .setSmallIcon(R.drawable.ic_bcy_notification)
                .setTicker(messageObject.title)
                .setAutoCancel(true)
        if (messageObject.isUseLed) {
            // The LED blinks 1000 ms on and 2500 ms off.
            builder.setLights(-0xff0100, 1000, 2500)
        }

        // On API 21 and above, alertType values below 2 raise the priority to high and set an
        // empty vibration pattern.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && messageObject.alertType < 2) {
            builder.priority = Notification.PRIORITY_HIGH
            builder.setVibrate(LongArray(0))
        }
        return builder
    }

    private fun setBrandColor(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // The color is resolved with App.context(), not with the context passed to the renderer.
        return builder.setColor(ContextCompat.getColor(App.context(), R.color.D_P50))
    }

    private fun sendNotification(context: Context, notification: Notification, messageObject: MessageObject, notifyType: Int, extra: String?) {
        // Tapping the notification sends a broadcast to NotifyListener carrying these extras;
        // msg_from is always 1 here.
        val intent = Intent(context, NotifyListener::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("from_notification", true)
        intent.putExtra("notification_image_type", messageObject.image_type)
        intent.putExtra("msg_from", 1)
        intent.putExtra("msg_id", messageObject.id)
        var code = messageObject.code
        // keep only the part of the code without scheme and query
        if (code != null && code.contains("snssdk1250://")) {
            code = code.replace("snssdk1250://", "")
        }
        if (code != null && code.contains("?")) {
            code = code.substring(0, code.indexOf("?"))
        }
        intent.putExtra(CODE_EXTRA, code)
        intent.putExtra("message_from", notifyType)
        // message_extra is left out when extra is null or empty.
        if (!StringUtils.isEmpty(extra)) {
            intent.putExtra("message_extra", extra)
        }
        // The message id is the request code, so with FLAG_UPDATE_CURRENT a repeated id reuses the
        // PendingIntent with these new extras.
        val pendingIntent = PendingIntent.getBroadcast(context, messageObject.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notification.contentIntent = pendingIntent
        NotifyManager.notifyWithTag(APP_NOTIFY_CHANNEL, context, messageObject.id, notification)
    }

    /**
     * Asks XImageLoader for the image at url resized toward 200 by 200; both callbacks default to
     * no-ops.
     */
    fun loadBitmap(
        url: String,
        success: (Bitmap) -> Unit = {},
        failed: () -> Unit = {}
    ) {
        XImageLoader.getInstance().getBitmap(url, CommonImageOptions().apply {
            resizeOptions = ResizeOptions.forDimensions(200, 200)
        }, object : XImageBitmapListener {
            override fun onSuccess(bitmap: Bitmap?) {
                // run(success) returns Unit, so failed runs here only when the loader reports
                // success with a null bitmap.
                bitmap?.run(success) ?: failed()
            }

            override fun onFailed() {
                failed()
            }
        })
    }
}
