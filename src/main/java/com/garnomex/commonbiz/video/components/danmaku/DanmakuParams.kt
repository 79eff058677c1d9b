/*
 * Holds the danmaku settings as a child of VideoParams: auto-play, enabled, input enabled, input
 * style and a fallback duration. from looks the child up on a VideoParams and returns a fresh
 * default instance when none is attached, so callers never get null, but changes made to that
 * default are not attached to the params.
 */
package com.garnomex.commonbiz.video.components.danmaku

import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <b>Description</b>: 弹幕相关设置 <br>
 */
class DanmakuParams : VideoParams.ChildParams {

    /**
     * Defaults are auto-play on, display and input off, style 0 and duration 0.
     */
    var danmakuAutoPlay = true

    var danmakuEnabled = false

    var danmakuInputEnabled = false

    /**
     * DanmakuComponent treats 1 as the inline landscape input; any other value uses the dialog.
     */
    var danmakuInputStyle: Int = 0

    /**
     * DanmakuComponent uses this only when the player reports a duration of 0 or less.
     */
    var duration: Int = 0

    constructor()

    constructor(danmakuEnabled: Boolean, danmakuInputEnabled: Boolean) {
        this.danmakuEnabled = danmakuEnabled
        this.danmakuInputEnabled = danmakuInputEnabled
    }

    /**
     * Unlike the two-argument constructor, this one can also turn auto-play off.
     */
    constructor(danmakuAutoPlay: Boolean, danmakuEnabled: Boolean, danmakuInputEnabled: Boolean) {
        this.danmakuAutoPlay = danmakuAutoPlay
        this.danmakuEnabled = danmakuEnabled
        this.danmakuInputEnabled = danmakuInputEnabled
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            21073
        )
        if (result.isSupported) {
            return result.result as String
        }
        return "DanmakuParams(danmakuAutoPlay=$danmakuAutoPlay" +
                ", danmakuEnabled=$danmakuEnabled" +
                ", danmakuInputEnabled=$danmakuInputEnabled" +
                ", danmakuInputStyle=$danmakuInputStyle" +
                ", duration=$duration)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private val DEBUG = false
        fun from(params: VideoParams): DanmakuParams {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf(params),
                this,
                changeQuickRedirect,
                false,
                21072
            )
            if (result.isSupported) {
                return result.result as DanmakuParams
            }
            val settings = params.getChildParam(DanmakuParams::class.java)
            if (settings == null) {
                return DanmakuParams()
            }
            return settings
        }
    }
}
