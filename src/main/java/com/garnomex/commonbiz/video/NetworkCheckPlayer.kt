package com.garnomex.commonbiz.video

import com.garnomex.lib.videocore.PlayerDelegate
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class NetworkCheckPlayer(host: ComponentHost) : PlayerDelegate(host) {

    val host: ComponentHost = host

    companion object {
        @JvmField var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Runs onCreate, onStart and onResume2 in that order during construction, before any caller
     * can reach play.
     */
    init {
        onCreate()
        onStart()
        onResume2()
    }

    override fun play() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, quickRedirect, false, 20971).isSupported) { return }
        // Let the host's components veto playback (e.g. on a metered network) before starting.
        val checkNetWorkEvent = VideoEvent.create("check_network_before_play")
        // The same event object is read back after dispatch, so whatever the host's handlers store
        // on it decides the outcome.
        host.dispatchEvent(checkNetWorkEvent)
        val isContinuePlay = checkNetWorkEvent.getExtra(true)
        // When the flag is false, super.play is skipped and nothing else happens.
        if (isContinuePlay) {
            super.play()
        }
    }
}
