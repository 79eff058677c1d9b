package com.bytedance.awemeopen.infra.base.player

/**
 * Where a player is in its life: reset, started, paused, stopped or released.
 */
enum class PlayState {
    STATE_RESET, STATE_START, STATE_PAUSE, STATE_STOP, STATE_RELEASE
}
