/*
 * Shows an end page layer when playback completes and hides it when playback resumes. onCreate
 * reads this component's EndPageParams2 from stateHolder. A "video_complete" event then builds one
 * EndPageView on first use and adds it to the host as a layer. It also leaves full screen, asks
 * for portrait orientation and binds the params, which makes the view visible. The view is cached
 * in endPageView, so later completions reuse it, and "video_resume" can hide it only once it
 * exists.
 */
package com.garnomex.commonbiz.video.components.endpage

import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.dispatchEvent
import com.garnomex.lib.videocore.ext.exitFullScreen
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EndPageComponent2 : Component() {

    /**
     * Stays null until onCreate runs; showEndPage does nothing while it is null.
     */
    private var params: EndPageParams2? = null
    private var endPageView: EndPageView? = null

    override fun onCreate() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 21237).isSupported) {
            return
        }

        super.onCreate()
        params = EndPageParams2.fromVideoParams(stateHolder)
    }

    override fun getObservedEvents(): Array<String> {
        return arrayOf("onCreate")
    }

    override fun getSupportedEvents(): Array<String> {
        // onEvent reacts to exactly these two names; any other event only reaches super.onEvent.
        return arrayOf("video_complete", "video_resume")
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, quickRedirect, false, 21238).isSupported) {
            return
        }

        super.onEvent(event)

        when (event.name) {
            "video_complete" -> {
                showEndPage()
            }
            "video_resume" -> {
                endPageView?.hide()
            }
        }
    }

    private fun showEndPage() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 21236).isSupported) {
            return
        }

        if (params == null) return

        // Reusing the cached view keeps a single layer in the host, since each run of
        // createEndPageView adds another layer.
        val v = endPageView ?: createEndPageView()
        exitFullScreen()
        dispatchEvent("orientation_to_portrait")
        // Bound last, so the view is made visible after full screen is left and the portrait
        // request is sent.
        v.bind(params!!)
    }

    private fun createEndPageView(): EndPageView {
        val patch: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 21235)
        if (patch.isSupported) {
            return patch.result as EndPageView
        }

        return EndPageView(this).also {
            componentHost.addLayer(it)
            endPageView = it
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
