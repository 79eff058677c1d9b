/*
 * Watches system connectivity broadcasts while the video component is alive and reacts to each
 * change in network state. One receiver is built when the component is constructed, registered in
 * onCreate and unregistered in onDestroy, so both lifecycle callbacks must be observed. On each
 * broadcast it shows a no-network toast, pauses and warns on a non-Wi-Fi connection, or calls the
 * Wi-Fi hook. The mobile-data path also sends a video_over_type event with wifi_off, which
 * VideoOverTracker records as the over type.
 */
package com.garnomex.commonbiz.video.components.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.garnomex.commonbiz.video.R
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.ext.isPlaying
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.ext.sendEvent
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class NetworkChangeMonitor : Component() {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Built once per instance, so register and unregister always act on the same receiver object.
     */
    private val networkReceiver: BroadcastReceiver = createNetworkReceiver()

    override fun getObservedEvents(): Array<String> {
        return arrayOf(
            "onCreate",
            "onDestroy"
        )
    }

    override fun onCreate() {
        // When the patch proxy reports the call as supported, the method returns at once and skips
        // its body; most methods here begin with this same check.
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21346
            ).isSupported
        ) return
        super.onCreate()
        registerNetworkReceiver()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21347
            ).isSupported
        ) return
        super.onDestroy()
        unregisterNetworkReceiver()
    }

    private fun registerNetworkReceiver() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21348
            ).isSupported
        ) return
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers the current
        // network state to onReceive straight away.
        context3.registerReceiver(networkReceiver, intentFilter)
    }

    private fun unregisterNetworkReceiver() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21349
            ).isSupported
        ) return
        try {
            // Unregistering a receiver that is not registered throws, for example when onDestroy
            // runs without an earlier onCreate; the exception is swallowed.
            context3.unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
            // Receiver was not registered
        }
    }

    private fun createNetworkReceiver(): BroadcastReceiver {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21351)
        if (patchRes.isSupported) return patchRes.result as BroadcastReceiver

        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (PatchProxy.proxy(
                        arrayOf(context, intent), this, quickRedirect, false, 21344
                    ).isSupported
                ) return
                // Availability is checked first, so the isWifi branch only sees a connected
                // network: no network gives the toast, a mobile connection goes to
                // pauseOnMobileData, and Wi-Fi goes to onWifiConnected.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    this@NetworkChangeMonitor.showNoNetworkToast()
                } else if (!NetworkUtils.isWifi(context)) {
                    this@NetworkChangeMonitor.pauseOnMobileData()
                } else {
                    this@NetworkChangeMonitor.onWifiConnected()
                }
            }
        }
    }

    fun showNoNetworkToast() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21345
            ).isSupported
        ) return
        val activity = activity
        // The toast is skipped when there is no activity or its window lacks focus, so a player in
        // the background stays silent.
        if (activity != null && activity.hasWindowFocus()) {
            MyToast.show(context3.getString(R.string.has_no_network))
        }
    }

    fun onWifiConnected() {
    }

    fun pauseOnMobileData() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21350
            ).isSupported
        ) return
        // Nothing happens unless playback is running; the pause only happens when
        // VideoPlaybackSettings asks for it, while the event and the not-Wi-Fi toast are sent
        // either way.
        if (this.isPlaying()) {
            sendEvent("video_over_type", "wifi_off")
            val settings = VideoPlaybackSettings.fromVideoParams(stateHolder)
            if (settings.pauseOnMobileNetwork) {
                PlayerExtensions.pauseState(this)
            }
            MyToast.show(context3.getString(R.string.not_wifi))
        }
    }
}
