/*
 * Posts a push as an expanded big-text notification, otherwise built by NotificationHelper like
 * the other styles.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import androidx.core.app.NotificationCompat
import com.garnomex.biz.push.message.MessageObject

class BigTextRenderer : MessageRenderer {

    override fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean) {
        // The style's bigText wins; if extra, its notificationStyle or bigText is null, the plain
        // message text is expanded instead.
        val text = messageObject.extra?.notificationStyle?.bigText ?: messageObject.text
        val notification = NotificationHelper.buildNotification(context, messageObject)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .build()
        NotificationHelper.show(context, notification, messageObject, from, extra)
    }
}
