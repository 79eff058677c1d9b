/*
 * Decides what the player shows once playback finishes: a related-video layer with its own
 * countdown, or a plain end-page layer. Each layer is built lazily, created hidden, added to
 * componentHost and kept in a field so later events reuse it. The related layer is created as soon
 * as a host is attached, and the end-page layer only on first need. On video_complete the choice
 * depends on the auto-play-next setting and a Wi-Fi connection. Dismissing the related layer falls
 * back to the end page, video_resume or detaching hides both, and host lifecycle callbacks are
 * forwarded to the related layer so its countdown can react to pause, stop and resume.
 */
package com.garnomex.commonbiz.video.components.endpage

import android.view.View
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.prepareEndPage
import com.garnomex.lib.videocore.ext.sendEvent
import com.garnomex.lib.videocore.layer.Layer
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EndPageComponent : Component() {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Static bridge called by the related layer's dismiss listener. Showing the end page does
         * not hide the related layer itself, so RelatedVideoLayer.close hides it before calling
         * the listener.
         */
        @JvmStatic
        private fun onRelatedLayerDismissed(component: EndPageComponent) {
            // In most methods of this class, a proxy result with isSupported set ends the method
            // before its own body runs.
            if (PatchProxy.proxy(arrayOf<Any?>(component), null, EndPageComponent.quickRedirect, true, 21202).isSupported) {
                return
            }
            component.showEndPageLayer()
        }
    }

    /**
     * Created in attachHost, or on demand by showRelatedLayer. It is null until then, so the
     * lifecycle forwarding uses safe calls.
     */
    private var relatedLayer: RelatedVideoLayer? = null
    /**
     * Created only the first time showEndPageLayer runs.
     */
    private var endPageLayer: EndPageView? = null
    /**
     * Set in onCreate and refreshed on video_params_update. showRelatedLayer reads it, so it must
     * not run before onCreate.
     */
    private lateinit var endPageParams: EndPageParams

    override fun onCreate() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21204).isSupported) {
            return
        }
        super.onCreate()
        // Takes the EndPageParams child of stateHolder, or an empty instance when none is
        // attached.
        this.endPageParams = EndPageParams.fromVideoParams(this.stateHolder)
    }

    override fun attachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf<Any?>(host), this, EndPageComponent.quickRedirect, false, 21207).isSupported) {
            return
        }
        super.attachHost(host)
        // This check keeps a re-attach from adding a second related layer to the host.
        if (this.relatedLayer == null) {
            this.createRelatedLayer()
        }
    }

    /**
     * Host lifecycle names. The onPause, onStop and onResume overrides below pass them on to the
     * related layer.
     */
    override fun getObservedEvents(): Array<String> {
        return arrayOf(
                "onCreate",
                "onPause",
                "onStop",
                "onResume"
        )
    }

    /**
     * Player events handled by onEvent; each name here has its own branch there.
     */
    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
                "video_complete",
                "video_resume",
                "video_params_update",
                "enable_endpage_countdown"
        )
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21208).isSupported) {
            return
        }
        super.onResume()
        this.relatedLayer?.onHostResume()
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21209).isSupported) {
            return
        }
        super.onPause()
        this.relatedLayer?.onHostPause()
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21200).isSupported) {
            return
        }
        super.onStop()
        this.relatedLayer?.onHostStop()
    }

    override fun detachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf<Any?>(host), this, EndPageComponent.quickRedirect, false, 21205).isSupported) {
            return
        }
        super.detachHost(host)
        // A null argument hides both layers. The end-page layer is only made invisible and is not
        // removed from the host.
        this.hideLayer(null)
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, EndPageComponent.quickRedirect, false, 21211).isSupported) {
            return
        }
        super.onEvent(event)
        when (event.name) {
            "enable_endpage_countdown" -> {
                // With no related layer yet, the flag is dropped rather than stored, so a layer
                // created later starts with auto-play on.
                val layer = this.relatedLayer ?: return
                // Countdown stays enabled unless the event carries an explicit Boolean
                var autoPlay = true
                // For example, args [false] turn the countdown off, while [] or ["no"] leave it on
                // because as? yields null for a non-Boolean.
                if (event.args.size > 0) {
                    val arg = event.args[0]
                    try {
                        val value = arg as? Boolean
                        if (value != null) {
                            autoPlay = value
                        }
                    } catch (e: Exception) {
                    }
                }
                layer.setAutoPlayEnabled(autoPlay)
            }
            "video_resume" -> this.hideLayer(null)
            "video_params_update" -> {
                var paramsClass: Any? = null
                if (event.args.size > 0) {
                    paramsClass = event.args[0]
                }
                // Params are reloaded only when the update names EndPageParams or names no class.
                // For example, args [EndPageParams::class.java] or [] reload, but any other Class
                // in args[0] returns early.
                if (EndPageParams::class.java != paramsClass && paramsClass != null) {
                    return
                }
                this.endPageParams = EndPageParams.fromVideoParams(this.stateHolder)
            }
            "video_complete" -> if (PlaybackSettings.isAutoPlayNext() && NetworkUtils.isWifi(this.context3)) {
                this.showRelatedLayer()
            } else {
                this.showEndPageLayer()
            }

            else -> {
            }
        }
    }

    private fun showRelatedLayer() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21203).isSupported) {
            return
        }
        // Only the end-page layer is hidden here, so the two layers are never visible together
        // from this path.
        this.hideLayer(this.endPageLayer)
        var layer = this.relatedLayer
        if (layer == null) {
            layer = this.createRelatedLayer()
        }
        // Both show paths call prepareEndPage and request portrait orientation before binding
        // their layer.
        prepareEndPage(this as IComponent)
        sendEvent("orientation_to_portrait")
        // bindParams makes the layer visible only if endPageParams.isPlayable(); otherwise the
        // freshly created layer stays hidden.
        layer.bindParams(this.endPageParams)
    }

    private fun showEndPageLayer() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21210).isSupported) {
            return
        }
        val layer = this.endPageLayer ?: this.createEndPageLayer()
        prepareEndPage(this as IComponent)
        sendEvent("orientation_to_portrait")
        // The end page gets a fresh EndPageParams2 with only visible set, and never reads
        // endPageParams.
        val viewParams = EndPageParams2()
        viewParams.visible = true
        layer.bind(viewParams)
    }

    private fun hideLayer(layer: Layer?) {
        if (PatchProxy.proxy(arrayOf<Any?>(layer), this, EndPageComponent.quickRedirect, false, 21206).isSupported) {
            return
        }
        // A null argument hides both layers, while a specific layer hides just that one. Any other
        // layer matches neither branch and nothing happens.
        if (layer == null || layer == this.relatedLayer) {
            this.relatedLayer?.hide()
        }

        if (layer == null || layer == this.endPageLayer) {
            this.endPageLayer?.getView()?.visibility = View.GONE
        }
    }

    private fun createRelatedLayer(): RelatedVideoLayer {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21212)
        if (result.isSupported) {
            return result.result as RelatedVideoLayer
        }
        // The host's "self" flag, false by default, is passed to the layer unchanged.
        val ownerSelf = this.stateHolder.getParamOrDefault("self", false)
        val layer = RelatedVideoLayer(this as IComponent, ownerSelf)
        layer.listener = object : RelatedVideoLayer.RelatedClickListener {
            override fun onRelatedDismiss() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21199).isSupported) {
                    return
                }
                EndPageComponent.onRelatedLayerDismissed(this@EndPageComponent)
            }
        }
        // The layer is created hidden and registered with the host once; later shows only toggle
        // its visibility.
        layer.hide()
        this.componentHost.addLayer(layer)
        this.relatedLayer = layer
        return layer
    }

    private fun createEndPageLayer(): EndPageView {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, EndPageComponent.quickRedirect, false, 21201)
        if (result.isSupported) {
            return result.result as EndPageView
        }
        val ownerSelf = this.stateHolder.getParamOrDefault("self", false)
        val layer = EndPageView(this as IComponent, ownerSelf)
        layer.hide()
        this.componentHost.addLayer(layer)
        this.endPageLayer = layer
        return layer
    }

}
