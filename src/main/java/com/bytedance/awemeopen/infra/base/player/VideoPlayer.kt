package com.bytedance.awemeopen.infra.base.player

import android.graphics.Bitmap
import android.view.Surface
import android.widget.FrameLayout

/**
 * 视频播放器接口，定义基础播放控制功能
 */
interface VideoPlayer {
    /**
     * 播放源标识
     */
    val playSourceId: String
    /**
     * 将播放器绑定到布局容器
     * @param layout 用于展示视频的容器布局
     */
    fun attachLayout(layout: FrameLayout?)

    /**
     * 预加载
     */
    fun preload(preloadList: MutableList<PlayRequest>, myHit: Boolean, tag: String? = null)

    /**
     * 设置输出画面
     * @param surface 画面窗口
     */
    fun setSurface(surface: Surface?)

    /**
     * 预渲染画面
     * @param surface 画面窗口
     */
    fun bindSurface(surface: Surface, request: PlayRequest)


    /**
     * 设置播放请求（绑定数据源）
     * @param request 媒体信息
     */
    fun play(request: PlayRequest)

    /**
     * 注册播放状态监听
     * @param listener 回调接口实现
     */
    fun setPlayStatusListener(listener: PlayStatusListener?)

    /**
     * 跳转播放位置
     * @param position 目标位置
     */
    fun seekTo(position: Long)

    /**
     * 暂停播放
     * @note 播放状态切换为STATE_PAUSE
     */
    fun pause()


    /**
     * 抽帧截图
     * @param seekPos 抽帧位置
     * @return 抽取的视频帧
     * @return null 该接口取帧可能失败
     */
    fun captureFrame(seekPos: Long): Bitmap?

    /**
     * 开始播放
     */
    fun start()

    /**
     * 播放器停播
     */
    fun stop()

    /**
     * 释放
     */
    fun release()

    /**
     * 重置播放器
     */
    fun reset()

    /**
     * 获取视频当前播放位置
     */
    fun getCurrentPosition(): Long

    /**
     * ServicePlayer implements this by calling the controller's destroy(); AoVideoView never calls
     * it.
     */
    fun prepare()

    /**
     * 获取视频总时长
     */
    fun getDuration(): Long

    /**
     * 当前播放状态
     */
    val playState: PlayState

    /**
     * 获取当前播放的视频标识符
     */
    fun getPlayerId(): String?
}
