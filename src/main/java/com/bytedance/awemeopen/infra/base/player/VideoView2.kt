package com.bytedance.awemeopen.infra.base.player

import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.awemeopen.infra.base.player.render.SurfaceRenderHost
import com.bytedance.awemeopen.infra.base.player.scale.ScaleStrategy
import com.bytedance.awemeopen.infra.base.player.scale.SizeProvider

/**
 * 视频视图接口
 */
interface VideoView2 {
    /**
     * 当前使用的播放器实例
     */
    var customPlayer: VideoPlayer?

    /**
     * 设置自定义渲染容器（会先移除当前所有子View）
     * @param renderHost 渲染容器提供者
     * @note 若传入null，则清空渲染容器
     * @note 传入非null时会自动添加容器至布局
     */
    fun setSurfaceSource(renderHost: SurfaceRenderHost?)


    /**
     * 设置自定义尺寸容器
     */
    fun setScaleContainer(container: ViewGroup)

    /**
     * 设置动态尺寸源
     */
    fun setScaleSizeSource(source: SizeProvider)

    /**
     * 配置视频布局策略
     */
    fun setSizeCalculator(calculator: ScaleStrategy)

    /**
     * 动态计算适配渲染模式
     */
    fun calculateScaleType(width: Int, height: Int): ImageView.ScaleType

    /**
     * 设置播放请求并播放
     */
    fun play(request: PlayRequest)

    /**
     * 注册播放状态监听
     */
    fun setPlayStatusListener(listener: PlayStatusListener)

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 开始播放
     */
    fun start()

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 释放播放实例资源
     */
    fun release()

    /**
     * 跳转播放进度
     */
    fun seekTo(position: Long)

    /**
     * 获取当前播放进度
     */
    fun getCurrentPosition(): Long

    /**
     * 获取视频总时长
     */
    fun getDuration(): Long

    /**
     * 获取当前播放状态
     */
    fun getPlayState(): PlayState
}
