/*
 * Carries history options for one video through VideoParams: a start position in ms, whether the
 * restore notice may show, and whether restoring is allowed at all. The defaults are 0, true and
 * true. fromParams returns null when none was attached.
 */
package com.garnomex.commonbiz.video.components.history

import com.garnomex.lib.videocore.params.VideoParams

class HistoryParams : VideoParams.ChildParams {

    var startTime = 0
    var notifyEnabled = true
    var restoreEnabled = true

    constructor()

    /**
     * @param startTime 视频开始播放时间, 单位 ms
     */
    constructor(startTime: Int) {
        this.startTime = startTime
    }

    /**
     * @param startTime 视频开始播放时间, 单位 ms
     * @param showNotify 是否显示恢复提示
     */
    constructor(startTime: Int, showNotify: Boolean) {
        this.startTime = startTime
        this.notifyEnabled = showNotify
    }

    /**
     * @param showNotify 是否显示恢复提示
     */
    constructor(showNotify: Boolean) {
        this.notifyEnabled = showNotify
    }

    companion object {
        fun fromParams(params: VideoParams): HistoryParams? {
            return params.getChildParam(HistoryParams::class.java)
        }
    }
}
