/*
 * Mutable description of what to play: VideoModel2 or JSON items plus a time range and flags.
 */
package com.bytedance.awemeopen.servicesapi.player

import com.google.gson.JsonElement

class PlayerInfo {
    var items: MutableList<VideoModel2>? = null
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * Defaults to this object's hash code as text, computed once at construction.
     */
    var sessionKey = "${hashCode()}"
    var ready: Boolean = false

    var enabled: Boolean = true
    var jsonItems: List<JsonElement>? = null
}
