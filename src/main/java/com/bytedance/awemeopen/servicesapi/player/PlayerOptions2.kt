/*
 * Options holder passed to AoPlayerService; the companion constants tell plain playback from
 * preloadable playback.
 */
package com.bytedance.awemeopen.servicesapi.player

class PlayerOptions2 {
    companion object PlayerOptionsCompanion {
        // 无预加载
        const val TYPE_NORMAL = 0

        // 可预加载
        const val TYPE_PRELOAD = 1
    }

    var title: String = ""
    var subtitle: String = ""
    var muted: Boolean = false
    var speed: Int = 1
}
