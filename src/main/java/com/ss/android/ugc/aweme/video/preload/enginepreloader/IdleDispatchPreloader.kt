/*
 * Extends the handler forwarding so that each idle callback from the controller also runs
 * helper.onIdle on that same thread, which keeps all helper calls serialized.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import com.ss.android.ugc.aweme.video.preload.api.IdlePreloadController

internal class IdleDispatchPreloader(
    private val helper: PreloaderHelper,
    controller: IdlePreloadController?,
) : HandlerPreloader(helper) {

    init {
        controller?.addCallback {
            handler.post {
                helper.onIdle()
            }
        }
    }

    override val threadName: String
        get() = "idle_preloader"
}
