/*
 * Gates player playback on the network type. On "check_network_before_play" it decides whether
 * playback may go on, writes that answer into the event and broadcasts "check_network_result".
 * When the check fails, it builds a MobileDataAlert inside a new layer on first need and shows it
 * with the current video size; the alert's start action hides the layer and sends "play". The skip
 * flag lives in the companion and is shared by every instance, so once a user accepts mobile data
 * in any alert, later checks pass. "video_params_update" refreshes the size and redraws the alert
 * only if it is already visible.
 */
package com.garnomex.commonbiz.video.components.network

import android.view.View
import android.widget.FrameLayout
import com.garnomex.commonbiz.freedata.FreeDataManager
import com.garnomex.lib.base.utils.toReadableSize
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.sendEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MobileDataComponent : Component() {
    /**
     * Size of the current video as read from the video params; 0 makes showAlert pass an empty
     * string, so the alert uses its size-less message.
     */
    private var dataSize: Long = 0
    private var layer: Layer? = null
    /**
     * alertView and layer are created together in showAlert and never cleared, so the alert is
     * built at most once per component.
     */
    private var alertView: MobileDataAlert? = null

    override fun getSupportedEvents(): Array<String> {
        return arrayOf("check_network_before_play", "video_params_update")
    }

    override fun getObservedEvents(): Array<String> {
        return arrayOf("onStart")
    }

    override fun getLayerHolder(): Layer? {
        return layer
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21340).isSupported) {
            return
        }
        super.onStart()
        // Only a visible layer calls dismissAlertTip, which then reports only if a deep link was
        // opened from the alert.
        val layerShow = layer?.getView()?.visibility == View.VISIBLE
        if (layerShow) {
            alertView?.dismissAlertTip()
        }
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 21343).isSupported) {
            return
        }
        super.onEvent(event)
        when (event.name) {
            "check_network_before_play" -> {
                dataSize = VideoPlaybackSettings.fromVideoParams(stateHolder).videoSize
                checkNetworkBeforePlay(event)
            }

            "video_params_update" -> {
                dataSize = VideoPlaybackSettings.fromVideoParams(stateHolder).videoSize
                val layerShow = layer?.getView()?.visibility == View.VISIBLE
                if (layerShow) {
                    showAlert()
                }
            }
        }
    }

    private fun checkNetworkBeforePlay(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 21341).isSupported) {
            return
        }
        // Test mode always shows the alert and fails the check. Otherwise the check passes on
        // Wi-Fi, with no network at all, or once the skip flag is set; any other case counts as
        // mobile data and shows the alert. The private field is read directly, not through the
        // isSkipNetworkCheck getter.
        val pass = if (FreeDataManager.isTestMode) {
            showAlert()
            false
        } else if (NetworkUtils.isWifi(context3) || !NetworkUtils.isNetworkAvailable(context3) || skipNetworkCheck) {
            true
        } else {
            showAlert()
            false
        }
        // The result is both stored on the event for its sender and broadcast, so both paths see
        // the same value.
        event.extra = pass
        sendEvent("check_network_result", pass)
    }

    private fun showAlert() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21342).isSupported) {
            return
        }
        if (layer == null) {
            // With no activity, nothing is built and the alert is not shown; layer stays null, so
            // the next call tries again.
            val activity = activity ?: return
            val container = FrameLayout(context3)
            alertView = MobileDataAlert.create(
                activity,
                container
            ).apply {
                // Replaces the default no-op. Together with the default secondaryCallback, tapping
                // start hides the card, sets the skip flag, hides this layer and sends "play".
                primaryCallback = {
                    layer?.getView()?.visibility = View.GONE
                    sendEvent("play")
                }
            }
            val simpleLayer: Layer = SimpleLayer(container, 300)
            componentHost.addLayer(simpleLayer, 300)
            layer = simpleLayer
        }
        // Example: dataSize 0 gives "", so the size-less message is shown; any other value is
        // formatted with toReadableSize.
        alertView?.showDataSize(
                if (dataSize == 0L) {
                    ""
                } else {
                    dataSize.toReadableSize()
                }
        )
        layer?.getView()?.visibility = View.VISIBLE
    }

    companion object {
        private var skipNetworkCheck = false

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Public accessor used by MobileDataAlert's default start action; nothing in these files
         * sets it back to false.
         */
        var isSkipNetworkCheck: Boolean
            get() {
                return PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21337).takeIf { it.isSupported }?.result as? Boolean ?: run {
                    skipNetworkCheck
                }
            }
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21338).isSupported) {
                    return
                }
                skipNetworkCheck = value
            }
    }
}
