/*
 * Exposes SimKit through AoPlayerService: setOptions initializes SimKit with the host Application
 * and the given options, and createController builds a SimPlayer, whose constructor runs the same
 * initialization again with its own options.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer

import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.player.AoPlayerService
import com.bytedance.awemeopen.servicesapi.player.PlayerController
import com.bytedance.awemeopen.servicesapi.player.PlayerOptions2

class AoSimPlayerServiceImpl : AoPlayerService {
    override fun setOptions(options: PlayerOptions2?) {
        SimKitHelper.initSimKit(
            BdpServiceLocator.getService(AoHostService::class.java).getApplication(),
            options
        )
    }

    override fun createController(options: PlayerOptions2?): PlayerController {
        return SimPlayer(options)
    }
}
