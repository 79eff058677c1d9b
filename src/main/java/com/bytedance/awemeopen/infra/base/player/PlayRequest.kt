/*
 * Bundles the streams for one playback with its start position, duration, flags and extra JSON.
 * AoVideoView.play takes it, and ServicePlayer converts it through PlayRequestConverter.
 */
package com.bytedance.awemeopen.infra.base.player

import com.google.gson.JsonElement

/**
 * 表示单个播放请求的核心载体，用于定义播放源及关联配置
 */
class PlayRequest(playItems: List<PlayItem>) {

    // 播放条目列表（可包含多个码流）
    var playItems: List<PlayItem> = playItems

    // 是否使用超分
    var isUseSuperResolution = true

    // 指定播放起始位置
    var startPlayPosition: Long = 0

    // 视频时长
    var videoDuration: Long = 0

    // 是否设置了播放标志
    var isFlagSet = false

    // 额外参数
    var jsonExtras: List<JsonElement>? = null

    // 播放id
    var playId: String = ""

    init {
        // Uses this instance's hashCode, which PlayRequest does not override, so two requests
        // built from the same items usually get different ids. playId is a var and can be replaced
        // afterwards.
        playId = "${this.hashCode()}"
    }

    override fun toString(): String {
        // isFlagSet and jsonExtras are left out of the log string.
        return "PlayRequest(playItems=$playItems, isUseSuperResolution=$isUseSuperResolution, startPlayPosition=$startPlayPosition, videoDuration=$videoDuration, playId='$playId')"
    }

}
