/*
 * Chooses a MessageRenderer for a message from its notificationStyle.style value.
 */
package com.garnomex.biz.push.message.render

import com.garnomex.biz.push.message.MessageObject

class RendererFactory {

    companion object {
        @JvmStatic
        fun create(messageObject: MessageObject?): MessageRenderer {
            val style = messageObject?.extra?.notificationStyle
            // A null anywhere along messageObject, extra, notificationStyle or style, or an
            // unknown value such as "inbox", falls to DefaultRenderer; "media" gives
            // MediaRenderer.
            return when (style?.style) {
                NotificationHelper.BIG_PICTURE -> BigPictureRenderer()
                NotificationHelper.MEDIA -> MediaRenderer()
                NotificationHelper.COLORIZED -> ColorizedRenderer()
                NotificationHelper.BIG_TEXT -> BigTextRenderer()
                else -> DefaultRenderer()
            }
        }
    }

}
