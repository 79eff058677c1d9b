/*
 * Holds at most one pre-render, prepare and resume callback, and passes a Surface to whichever of
 * them is set. Each setter replaces the previous callback, and a notify call does nothing when no
 * callback is set. clearCallbacks drops all three, so later notifications are ignored until new
 * callbacks are registered.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.view.Surface

class RenderCallbacks {
    private var preRenderCallback: PreRenderCallback? = null
    private var prepareCallback: PrepareCallback? = null
    private var resumeCallback: ResumeCallback? = null

    fun setPreRenderCallback(callback: PreRenderCallback) {
        preRenderCallback = callback
    }

    fun setPrepareCallback(callback: PrepareCallback) {
        prepareCallback = callback
    }

    fun setResumeCallback(callback: ResumeCallback) {
        resumeCallback = callback
    }

    fun notifyPrepare(surface: Surface) {
        prepareCallback?.onPrepare(surface)
    }

    fun notifyPreRender(surface: Surface) {
        preRenderCallback?.onPreRender(surface)
    }

    fun notifyResume(surface: Surface) {
        resumeCallback?.onResume(surface)
    }

    fun clearCallbacks() {
        prepareCallback = null
        preRenderCallback = null
        resumeCallback = null
    }
}
