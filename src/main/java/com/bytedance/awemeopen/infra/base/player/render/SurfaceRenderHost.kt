/*
 * Base for hosts that build a rendering View and expose its Surface. Callbacks registered here go
 * into one RenderCallbacks instance, which subclasses notify from their view's surface lifecycle.
 * The surface field holds the latest Surface.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.content.Context
import android.view.Surface
import android.view.View

abstract class SurfaceRenderHost {
    var surface: Surface? = null
    protected var callbacks: RenderCallbacks = RenderCallbacks()

    abstract fun createView(context: Context): View

    fun setPreRenderCallback(preRenderCallback: PreRenderCallback) {
        callbacks.setPreRenderCallback(preRenderCallback)
    }

    fun setPrepareCallback(prepareCallback: PrepareCallback) {
        callbacks.setPrepareCallback(prepareCallback)
    }

    fun setResumeCallback(resumeCallback: ResumeCallback) {
        callbacks.setResumeCallback(resumeCallback)
    }
}
