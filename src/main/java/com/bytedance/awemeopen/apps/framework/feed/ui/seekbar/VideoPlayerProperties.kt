package com.bytedance.awemeopen.apps.framework.feed.ui.seekbar

import com.bytedance.awemeopen.infra.base.player.VideoPlayer

// The feed views' property form of the player's getters.
val VideoPlayer.duration: Long get() = getDuration()

val VideoPlayer.currentPosition: Long get() = getCurrentPosition()
