/*
 * Hosts one VideoTextureView, centered in a FrameLayout, and sizes it from three things: the
 * video's pixel size, the container's own size and aspectRatio. An aspectRatio of 1 stretches the
 * texture to the container, 6 scales it proportionally to cover the container with overflow, and
 * any other value scales it proportionally to fit inside. setVideoSize and refreshTextureSize
 * force a recalculation. onLayout recalculates only when the container size changed or a new video
 * size is pending. The last seen container size and needsUpdateTextureSize are the state these
 * paths share.
 */
package com.garnomex.lib.videocore.player.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.ss.android.ugc.playerkit.surface.VideoTextureView
import com.bytedance.common.utility.Logger

/**
 *  使用TextureView的视频容器,对视频进行缩放等定制操作
 *
 * @see [setVideoSize]
 * @see [refreshTextureSize]
 *
 */
open class TextureVideoContainer : FrameLayout {

    // 1: 填充容器, 6: 等比放大, 其他: 等比缩小
    var aspectRatio = 0
    /**
     * Container size at the last recalculation, compared by the unforced onLayout pass to skip
     * work when nothing changed.
     */
    private var containerWidth = 0
    private var containerHeight = 0

    var videoWidth = 0

    var videoHeight = 0

    // 视频尺寸更新后需要在onLayout中更新原始播放view
    var needsUpdateTextureSize = false
    /**
     * Created in initView from every constructor, so it exists before any sizing method runs.
     */
    lateinit var textureVideoView: VideoTextureView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        clipChildren = false
        textureVideoView = VideoTextureView(context).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alpha = 0.99F
            }
        }
        // Centering matters in the proportional modes, where the texture may end up smaller or
        // larger than the container.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        addView(textureVideoView, params)
    }

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        // Non-positive sizes and an unchanged size return early, so repeated callbacks with the
        // same size do nothing.
        if (videoWidth <= 0 || videoHeight <= 0 || (this.videoWidth == videoWidth && this.videoHeight == videoHeight)) {
            return
        }
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        Logger.i(
            TAG,
            "setVideoSize videoWidth:$videoWidth videoHeight:$videoHeight needsUpdateTextureSize:$needsUpdateTextureSize"
        )
        updateTextureViewSize(true)
        // Set after the forced pass, which clears the flag itself, so the next onLayout
        // recalculates once even if the container size is unchanged.
        needsUpdateTextureSize = true
    }

    fun refreshTextureSize() {
        updateTextureViewSize(true)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateTextureViewSize(false)
    }

    private fun updateTextureViewSize(force: Boolean) {
        val textureParams = textureVideoView.layoutParams as LayoutParams
        // Without a known video size nothing is computed, and the cached container size stays
        // untouched.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val width = this.width
        val height = this.height
        if (!force && !needsUpdateTextureSize && containerWidth == width && containerHeight == height) return
        containerWidth = width
        containerHeight = height
        // 需要重置needsUpdateTextureSize状态
        if (needsUpdateTextureSize) {
            needsUpdateTextureSize = false
        }
        // 需要修改布局尺寸
        var needsUpdate = false
        when (aspectRatio) {
            1 -> {
                // 填充
                if (textureParams.width != width || textureParams.height != height) {
                    textureParams.width = width
                    textureParams.height = height
                    needsUpdate = true
                }
            }
            6 -> {
                // 等比放大
                val containerRatio = height.toFloat() / width.toFloat()
                val videoRatio = videoHeight.toFloat() / videoWidth.toFloat()
                val textureWidth: Int
                val textureHeight: Int
                if (videoRatio > containerRatio) {
                    // 容器更宽
                    textureWidth = width
                    // toInt truncates, so the computed side can come out one pixel short.
                    textureHeight =
                        (videoHeight * (width * 1.0f / videoWidth)).toInt()
                } else {
                    // 容器更高
                    textureHeight = height
                    textureWidth =
                        (videoWidth * (height * 1.0f / videoHeight)).toInt()
                }
                if (textureParams.width != textureWidth || textureParams.height != textureHeight) {
                    textureParams.width = textureWidth
                    textureParams.height = textureHeight
                    needsUpdate = true
                }
            }
            else -> {
                // 等比缩小
                val containerRatio = height.toFloat() / width.toFloat()
                val videoRatio = videoHeight.toFloat() / videoWidth.toFloat()
                val textureWidth: Int
                val textureHeight: Int
                if (videoRatio > containerRatio) {
                    // 容器更高
                    textureHeight = height
                    textureWidth =
                        (videoWidth * (height * 1.0f / videoHeight)).toInt()
                } else {
                    // 容器更宽
                    textureWidth = width
                    textureHeight =
                        (videoHeight * (width * 1.0f / videoWidth)).toInt()
                }
                if (textureParams.width != textureWidth || textureParams.height != textureHeight) {
                    textureParams.width = textureWidth
                    textureParams.height = textureHeight
                    needsUpdate = true
                }
            }
        }
        // Params are reassigned only when a size changed, because reassigning requests a new
        // layout that runs onLayout again; this check stops that from repeating.
        if (needsUpdate) {
            Logger.i(
                TAG, "updateTextureViewSize container:$width*$height " +
                        "texture:${textureParams.width}*${textureParams.height} " +
                        "aspectRatio:$aspectRatio"
            )
            textureVideoView.layoutParams = textureParams
        }
    }

    companion object {
        const val TAG = "VideoViewContainer"
    }

}
