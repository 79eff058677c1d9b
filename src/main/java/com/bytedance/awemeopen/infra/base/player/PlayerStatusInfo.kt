package com.bytedance.awemeopen.infra.base.player

/**
 * 播放器状态信息结构体
 */
class PlayerStatusInfo {
    /**
     * 当前播放活动状态标识
     */
    var isReady: Boolean = false

    /**
     * 播放器状态码
     */
    var statusCode: Int = 0
}
