/*
 * Posts a push as a normal notification tinted with the brand color from
 * NotificationHelper.applyColor.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import com.garnomex.biz.push.message.MessageObject

class ColorizedRenderer : MessageRenderer {

    override fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean) {
        // run passes the builder in as this and returns the colored builder, which is then built.
        val notification = NotificationHelper.buildNotification(context, messageObject)
                .run { NotificationHelper.applyColor(this) }
                .build()
        NotificationHelper.show(context, notification, messageObject, from, extra)
    }
}
