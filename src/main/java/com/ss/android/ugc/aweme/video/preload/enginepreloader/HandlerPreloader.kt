/*
 * Forwards preload events to a wrapped listener by posting each one onto a single background
 * looper thread, so the listener handles them in order and off the caller's thread.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import android.os.Handler
import android.os.HandlerThread
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel

internal open class HandlerPreloader(
    private val observer: PreloadListener
) : PreloadListener {

    /**
     * Built on first access, which starts a thread named by threadName; subclasses post their own
     * work through this handler too.
     */
    protected val handler: Handler by lazy {
        val thread = HandlerThread(threadName)
        thread.start()
        return@lazy Handler(thread.looper)
    }

    override fun onStart() {
        handler.post { observer.onStart() }
    }

    override fun onProgress(model: SimVideoUrlModel, size: Int) {
        handler.post { observer.onProgress(model, size) }
    }

    override fun onEnd(model: SimVideoUrlModel, reason: EndReason) {
        handler.post { observer.onEnd(model, reason) }
    }

    protected open val threadName: String
        get() = "preloader"
}
