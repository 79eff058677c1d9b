/*
 * Service contract that builds PlayerController instances from optional PlayerOptions2 and applies
 * options.
 */
package com.bytedance.awemeopen.servicesapi.player

import com.bytedance.bdp.bdpbase.service.BdpService

interface AoPlayerService : BdpService {

    /**
     * 创建播放器
     */
    fun createController(options: PlayerOptions2?): PlayerController

    fun setOptions(options: PlayerOptions2?)
}
