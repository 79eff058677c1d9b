/*
 * Wraps an injected VideoPlayer in a FrameLayout and picks one of two rendering paths. When a
 * SurfaceRenderHost is set, the host's view fills this layout and the player draws into the host's
 * Surface. When no host is set, the player is attached to this layout itself and given a null
 * Surface. If the host's Surface is not ready yet, play and start wait for it through callbacks,
 * so setSurfaceSource must come before play for the custom path to apply. calculateScaleType asks
 * a SizeProvider and a ScaleStrategy for a size and resizes this view to it. Every control call
 * resolves the player on each access and throws IllegalStateException until customPlayer is set.
 */
package com.bytedance.awemeopen.infra.base.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.player.render.PrepareCallback
import com.bytedance.awemeopen.infra.base.player.render.PreRenderCallback
import com.bytedance.awemeopen.infra.base.player.render.ResumeCallback
import com.bytedance.awemeopen.infra.base.player.render.SurfaceRenderHost
import com.bytedance.awemeopen.infra.base.player.scale.AdaptiveScaleStrategy
import com.bytedance.awemeopen.infra.base.player.scale.ScaleStrategy
import com.bytedance.awemeopen.infra.base.player.scale.SizeProvider
import com.bytedance.awemeopen.infra.base.player.scale.ViewSizeProvider

/**
 * 托管VideoPlayer的视频视图，负责渲染容器与尺寸适配
 */
class AoVideoView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet), VideoView2 {

    companion object {
        private const val TAG = "AoVideoView"
    }

    // 外部注入的播放器
    override var customPlayer: VideoPlayer? = null

    /**
     * 获取视频播放器实例
     * @throws IllegalStateException 当未设置播放器时抛出异常
     */
    private val player: VideoPlayer
        get() = customPlayer ?: throw IllegalStateException("you should set custom player first")

    // 自定义渲染容器
    private var surfaceSource: SurfaceRenderHost? = null

    // 视频适配宽和高来源
    private val defaultSizeSource: SizeProvider = ViewSizeProvider(this)
    /**
     * Starts as the same object as defaultSizeSource. calculateScaleType checks identity against
     * that object to decide whether to measure the parent instead, so setScaleContainer or
     * setScaleSizeSource turns that fallback off.
     */
    private var scaleSizeSource: SizeProvider = defaultSizeSource
    // 视频适配策略
    private var sizeCalculator: ScaleStrategy = AdaptiveScaleStrategy()

    /**
     * 设置自定义渲染容器（会先移除当前所有子View）
     * @param renderHost 渲染容器提供者
     * @note 若传入null，则清空渲染容器
     * @note 传入非null时会自动添加容器至布局
     */
    override fun setSurfaceSource(renderHost: SurfaceRenderHost?) {
        // Clearing first keeps at most one render host view as a child. Passing null leaves this
        // layout with no children, and play then takes the default branch.
        removeAllViews()
        surfaceSource = renderHost
        if (renderHost != null) {
            addView(renderHost.createView(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
        }
    }

    /**
     * 获取视频渲染所需的Surface
     * @param onGet Surface获取回调
     * @return 可用的Surface实例（可能为null）
     * @note 当前没有Surface时注册回调，并返回null
     */
    fun obtainSurface(onGet: (Surface) -> Unit): Surface? {
        // Registers the pre-render callback only when a host exists but has no Surface yet. With
        // no host, the safe call does nothing and null is returned, so onGet is never called.
        if (surfaceSource?.surface == null) {
            surfaceSource?.setPreRenderCallback(FunctionSurfaceConsumer(onGet))
        }
        // Returns null right after registering the callback; the Surface then arrives through
        // onGet.
        return surfaceSource?.surface
    }

    /**
     * 设置自定义尺寸容器
     */
    override fun setScaleContainer(container: ViewGroup) {
        scaleSizeSource = ViewSizeProvider(container)
    }

    /**
     * 设置动态尺寸源
     */
    override fun setScaleSizeSource(source: SizeProvider) {
        scaleSizeSource = source
    }

    /**
     * 配置视频布局策略
     */
    override fun setSizeCalculator(calculator: ScaleStrategy) {
        sizeCalculator = calculator
    }

    /**
     * 动态计算适配渲染模式
     */
    override fun calculateScaleType(videoWidth: Int, videoHeight: Int): ImageView.ScaleType {
        // By default the parent is measured, since this view is resized below; setScaleContainer
        // or setScaleSizeSource can swap in another size source.
        val parentGroup = parent as? ViewGroup
        // Identity comparison means only the untouched default triggers the parent lookup. A view
        // without a parent also falls back to measuring itself.
        val sizeSource = if (scaleSizeSource === defaultSizeSource && parentGroup != null) ViewSizeProvider(parentGroup) else scaleSizeSource
        val scaleSize = sizeSource.getSize()
        val scaleResult = sizeCalculator.calculate(videoWidth, videoHeight, scaleSize.width, scaleSize.height)
        val newLayoutSize = scaleResult.size

        // Replaces this view's params with the computed size, centred. Setting layoutParams
        // requests a new layout, so the size applies on the next layout pass.
        layoutParams = LayoutParams(newLayoutSize.width, newLayoutSize.height).apply {
            gravity = Gravity.CENTER
        }
        return scaleResult.scaleType
    }

    /**
     * 执行视频播放
     * @note 若Surface就绪，立即播放
     * @note 若Surface未就绪，在Surface就绪后再设置Surface并播放
     */
    override fun play(request: PlayRequest) {
        AppLogger.logInfo(TAG, "prepare:", request.toString())
        // Copied to a local so the null check smart-casts and the whole branch works on one host,
        // even if setSurfaceSource changes the field meanwhile.
        val currentSurfaceSource = surfaceSource
        if (currentSurfaceSource != null) {
            // 走自定义渲染分支，不挂载默认布局
            player.attachLayout(null)
            // A ready Surface starts playback at once. Otherwise the prepare callback defers both
            // setSurface and play, with the request captured in the closure, until the host
            // reports a Surface.
            if (currentSurfaceSource.surface != null) {
                player.setSurface(currentSurfaceSource.surface)
                player.play(request)
            } else {
                currentSurfaceSource.setPrepareCallback(object : PrepareCallback {
                    override fun onPrepare(surface: Surface) {
                        player.setSurface(surface)
                        player.play(request)
                    }
                })
            }
        } else {
            // 走默认渲染分支
            player.attachLayout(this)
            // Passes null so no Surface from an earlier custom-host play stays set on the player.
            player.setSurface(null)
            player.play(request)
        }
    }

    override fun setPlayStatusListener(listener: PlayStatusListener) {
        player.setPlayStatusListener(listener)
    }

    override fun pause() {
        player.pause()
    }

    /**
     * 开始播放
     * @note 若Surface可用，立即播放
     * @note 若Surface不可用，在Surface就绪后再设置Surface并播放
     */
    override fun start() {
        val currentSurfaceSource = surfaceSource
        if (currentSurfaceSource != null) {
            val currentSurface = currentSurfaceSource.surface
            // Unlike play, start also checks isValid. A released Surface still exists as an object
            // but can no longer be drawn to, so an invalid one waits for the resume callback.
            if (currentSurface != null && currentSurface.isValid) {
                // surface可用直接播放
                player.setSurface(currentSurfaceSource.surface)
                player.start()
            } else {
                // 等待surface可用后再播放
                currentSurfaceSource.setResumeCallback(object : ResumeCallback {
                    override fun onResume(surface: Surface) {
                        player.setSurface(surface)
                        player.start()
                    }
                })
            }
        } else {
            // Default branch: no Surface handling, and start goes straight to the player.
            player.start()
        }
    }

    override fun stop() {
        player.stop()
    }

    override fun release() {
        player.release()
    }

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    override fun getCurrentPosition(): Long = player.getCurrentPosition()

    override fun getDuration(): Long = player.getDuration()

    /**
     * Reads the player's own state, which ServicePlayer updates in its control methods and
     * listener bridge.
     */
    override fun getPlayState(): PlayState = player.playState

    /**
     * 纯函数式回调Surface消费者
     */
    class FunctionSurfaceConsumer(private val callback: (Surface) -> Unit) : PreRenderCallback {
        /**
         * Adapts the lambda passed to obtainSurface into a PreRenderCallback.
         */
        override fun onPreRender(surface: Surface) = callback(surface)
    }

}
