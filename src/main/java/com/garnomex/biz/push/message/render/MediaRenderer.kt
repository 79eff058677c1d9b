/*
 * Posts a push as a media-style notification whose album art and large icon are the image loaded
 * from image_url. Each successful load creates a MediaSessionCompat whose token is attached to the
 * notification, and the companion keeps the latest session so the next render can release it.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.app.NotificationCompat
import com.garnomex.biz.push.message.MessageObject

class MediaRenderer : MessageRenderer {

    override fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean) {
        NotificationHelper.loadBitmap(messageObject.image_url, { bitmap ->
            val mediaSession = MediaSessionCompat(context, "app_notify")
            // Only the artwork is set on the session; no other metadata is supplied.
            val metadata = MediaMetadataCompat.Builder().putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap).build()
            mediaSession.setMetadata(metadata)
            // The session is left inactive, and the notification uses only its token.
            mediaSession.isActive = false
            val notification = NotificationHelper.buildNotification(context, messageObject)
                    .setStyle(NotificationCompat.MediaStyle().setMediaSession(mediaSession.sessionToken))
                    .setLargeIcon(bitmap)
                    .build()
            NotificationHelper.show(context, notification, messageObject, from, extra)
            // The shown notification keeps using its session token, so only the previous push's
            // session is released.
            lastSession?.release()
            lastSession = mediaSession
        }
        )
    }

    companion object {
        /**
         * Shared by all MediaRenderer instances; null until the first media push has rendered.
         */
        private var lastSession: MediaSessionCompat? = null
    }
}
