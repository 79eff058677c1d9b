/*
 * Creates ServicePlayer instances and pushes ServicePlayer's default options to the
 * AoPlayerService found through BdpServiceLocator.
 */
package com.bytedance.awemeopen.infra.base.player

import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.player.AoPlayerService

/**
 * 播放器提供者
 */
object PlayerProvider {
    fun createPlayer(): VideoPlayer {
        return ServicePlayer()
    }

    fun registerService() {
        // Builds a fresh default config on each call, so the debug switch and host channel are
        // read when this runs.
        BdpServiceLocator.instance.getService(AoPlayerService::class.java).setOptions(ServicePlayer.createDefaultConfig())
    }
}
