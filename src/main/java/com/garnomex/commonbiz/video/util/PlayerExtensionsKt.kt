/*
 * Extension helpers for components and the player: replaying, classifying aspect ratio, reporting
 * events, and setting mute followed by a network check.
 */
package com.garnomex.commonbiz.video.util

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.videocore.VideoPlayer
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.play
import com.garnomex.lib.videocore.ext.resume
import com.garnomex.lib.videocore.ext.seek
import com.garnomex.lib.videocore.ext.sendEvent

fun IComponent.replay() {
    stateHolder["action_source"] = "replay"
    val event = Event.create("video_play").addParams("action_source", "replay")
    reportEvent(event)
    // A URL starting with "android.resource" is restarted with play(); any other URL seeks to 0
    // and resumes.
    if (stateHolder.playUrl.startsWith("android.resource"))//本地视频。比较特殊
    {
        play()
    } else {
        seek(0)
        resume()
    }
}

fun IComponent.getAspectType(): Int {
    // max(1, height) prevents division by zero. For example, 720x1280 gives 0.5625, so type 2.
    // 1920x1080 gives 1.78, so type 1. A zero width gives 0, so type 1.
    val aspect = stateHolder.width.toFloat() / Math.max(1, stateHolder.height)
    var aspectType = 1
    if (aspect > 0 && aspect <= 3f / 4) {
        aspectType = 2
    }
    return aspectType
}

fun IComponent.reportEvent(event: Event) {
    sendEvent("report_event", event)
}

/** The same, with the component as an argument (the danmaku component's form). */
@JvmName("reportComponentEvent")
fun reportEvent(component: IComponent, event: Event) = component.reportEvent(event)

fun VideoPlayer.setMute(mute: Boolean? = false) {
    //第一步去改变静音状态
    mute?.let { dispatchEvent(VideoEvent.create("mute", it)) }
    // 第二步判断当前的网络状态是否能播放
    val event = (VideoEvent.create("check_network_before_play"))
    dispatchEvent(event)
    // If the check event comes back with a false extra, playback is stopped and then started again
    // with play().
    if (!event.getExtra(true)) {
        dispatchEvent(VideoEvent.create("stop_playback"))
        play()
    }
}
