/*
 * Callbacks a PlayerController reports through after setPlayerListener: readiness, video and URL
 * changes, buffering, status, errors, progress and release. Most callbacks carry the videoId of
 * the affected item, and onError allows that id to be null.
 */
package com.bytedance.awemeopen.servicesapi.player

interface PlayerListener {
    /**
     * 准备完毕
     */
    fun onPrepared()

    /**
     * 视频切换
     */
    fun onVideoChanged(videoId: String)

    /**
     * 播放源回调
     */
    fun onUrlChanged(videoId: String, url: String?)

    /**
     * 开始或者完成播放(buffer完成)
     */
    fun onLoadingChanged(videoId: String, loading: Boolean)

    /**
     * 播放器状态变更
     */
    fun onStatusChanged(videoId: String, status: PlayerStatus)

    /**
     * 报错
     */
    fun onError(videoId: String?, code: Int, message: String?)

    /**
     * 播放进度
     */
    fun onProgress(videoId: String, progress: Long, duration: Int)

    /**
     * 完成播放结束
     */
    fun onRelease()
}
