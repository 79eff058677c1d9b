/*
 * Posts a push as a big-picture notification, building and showing it only once the image at
 * image_url has loaded.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import androidx.core.app.NotificationCompat
import com.garnomex.biz.push.message.MessageObject

class BigPictureRenderer : MessageRenderer {

    override fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean) {
        // No failed callback is passed, so the default no-op runs and a failed or null load posts
        // nothing.
        NotificationHelper.loadBitmap(messageObject.image_url, { bitmap ->
            val notification = NotificationHelper.buildNotification(context, messageObject)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                    .build()
            NotificationHelper.show(context, notification, messageObject, from, extra)
        })
    }
}
