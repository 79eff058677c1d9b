package com.bytedance.awemeopen.infra.base.player

/**
 * 播放状态监听器
 * 用于监听播放器的各种状态变化和事件，所有回调默认空实现
 */
interface PlayStatusListener {
    
    /**
     * 播放准备就绪回调
     */
    fun onPlayReady() {}

    /**
     * 播放开始回调
     * @param playSourceId 播放源标识
     */
    fun onPlayStart(playSourceId: String?) {}

    /**
     * 播放信息回调
     * @param playSourceId 播放源标识
     * @param info 播放信息
     */
    fun onPlayInfo(playSourceId: String?, info: String?) {}

    /**
     * 播放状态标志回调
     * @param playSourceId 播放源标识
     * @param isPlaying 状态标志
     */
    fun onPlayFlag(playSourceId: String?, isPlaying: Boolean) {}

    /**
     * 播放状态变化回调
     * @param playSourceId 播放源标识
     * @param status 播放状态信息
     */
    fun onPlayStatusChanged(playSourceId: String?, status: PlayerStatusInfo) {}

    /**
     * 播放错误回调
     * @param playSourceId 播放源标识
     * @param error 错误码
     * @param msg 错误信息
     */
    fun onPlayError(playSourceId: String?, error: Int, msg: String?) {}

    /**
     * 播放进度回调
     * @param playSourceId 播放源标识
     * @param progress 当前播放进度
     * @param total 总时长
     */
    fun onPlayProgress(playSourceId: String?, progress: Long, total: Int) {}

    /**
     * 播放完成回调
     */
    fun onPlayFinished() {}
}
