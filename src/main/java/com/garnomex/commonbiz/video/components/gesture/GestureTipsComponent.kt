/*
 * Shows a gesture hint overlay when the player switches to landscape and hides it in portrait. The
 * overlay is inflated and added to the host as a SimpleLayer on the first landscape event, then
 * reused by toggling its visibility. Tapping it hides it and stores true through SPHelper under
 * TIPS_SHOWN_KEY. Once that flag is true, later landscape events show nothing.
 */
package com.garnomex.commonbiz.video.components.gesture

import android.view.LayoutInflater
import android.view.View
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GestureTipsComponent: Component() {

    private var tipsView: Layer? = null

    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "orientation_changed_to_landscape",
            "orientation_changed_to_portrait"
        )
    }

    override fun onEvent(event: VideoEvent) {
        if(PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 21277).isSupported)return
        super.onEvent(event)
        if (event.isNamed("orientation_changed_to_landscape")) {
            // The flag is checked on every landscape event, so it takes effect as soon as the hint
            // has been tapped.
            if (!SPHelper.getBoolean(context3, TIPS_SHOWN_KEY, false)) {
                val tipsView = tipsView
                // After the first inflation the same layer is only made visible again; it is never
                // removed from the host.
                if (tipsView != null) {
                    tipsView.getView().visibility = View.VISIBLE
                } else {
                    val view = LayoutInflater.from(context3).inflate(R.layout.video_layout_gesture_tips, null).apply {
                        setOnClickListener {
                            hideTips()

                            // The flag is written with the clicked view's context.
                            SPHelper.putBoolean(it.context, TIPS_SHOWN_KEY, true)
                        }
                    }
                    val layer = SimpleLayer(view, 300)
                    componentHost.addLayer(layer)
                    this.tipsView = layer
                }
            }
        } else if (event.isNamed("orientation_changed_to_portrait")) {
            // Portrait only hides the hint and leaves the flag untouched, so the hint comes back
            // on the next landscape switch until it is tapped.
            hideTips()
        }
    }

    private fun hideTips() {
        if(PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21278).isSupported)return
        val view = tipsView?.getView()
        // Does nothing before the layer exists.
        view?.let { it.visibility = View.GONE }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        const val TIPS_SHOWN_KEY = "gasture_tips_have_been_shown"
    }

}
