/*
 * Groups a player view, its play request, a slot number and an output surface that can be swapped
 * later.
 */
package com.bytedance.awemeopen.apps.framework.player

import android.view.Surface
import com.bytedance.awemeopen.infra.base.player.PlayRequest
import com.bytedance.awemeopen.infra.base.player.VideoView2

class PlayerSession(
    val player: VideoView2?,
    val request: PlayRequest,
    val slot: Int,
    var surface: Surface? = null
)
