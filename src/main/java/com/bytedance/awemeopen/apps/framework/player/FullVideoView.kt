/*
 * Inflates a video view with a foreground image over it and keeps the image aligned with the
 * video. updateLayout installs a DefaultLayoutStrategy as the video's size calculator and asks the
 * video for a scale type. It then copies the video's current layout width and height into centred
 * params for the image. findCachedViewById memoizes child lookups by id, and clearViewCache
 * empties that map.
 */
package com.bytedance.awemeopen.apps.framework.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.player.layout.DefaultLayoutStrategy
import com.bytedance.awemeopen.bizmodels.feed.BoundingBox
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.player.AoVideoView

class FullVideoView : FrameLayout {
    /**
     * The map is created on the first cached lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var videoView: AoVideoView
    lateinit var foregroundImageView: AoImageView

    /**
     * The two lateinit views are assigned here from the inflated layout. Reading them through any
     * other path before this would throw.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val view = inflate(context, R.layout.aos_view_fullvideo, this)
        videoView = view.findViewById(R.id.fullvideo_videoview)
        foregroundImageView = view.findViewById(R.id.fullvideo_play_foreground)
    }

    fun setForegroundUrl(urls: List<String>) {
        foregroundImageView.loadUrls(urls)
    }

    /**
     * Sizes the video view and makes the foreground image match its size and scale type.
     */
    fun updateLayout(videoWidth: Int, videoHeight: Int, reserveBottomBar: Boolean, context: Context, videoInfo: BoundingBox?) {
        videoView.setSizeCalculator(DefaultLayoutStrategy(reserveBottomBar, context, videoInfo))
        val scaleType = videoView.calculateScaleType(videoWidth, videoHeight)
        val videoLayoutParams = videoView.layoutParams
        // Centre gravity keeps the image over the video when the video is smaller than the frame.
        val layoutParams = FrameLayout.LayoutParams(videoLayoutParams.width, videoLayoutParams.height)
        layoutParams.gravity = Gravity.CENTER
        foregroundImageView.layoutParams = layoutParams
        foregroundImageView.scaleType = scaleType
    }

    fun findCachedViewById(resId: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap<Int, View?>().also { viewCache = it }
        }
        // A null result is not kept, because getOrPut treats a null value as absent, so a missing
        // id is searched again on every call.
        return cache.getOrPut(resId) { findViewById(resId) }
    }

    fun clearViewCache() {
        // After clearing, the next lookup searches the view tree again, which matters if children
        // were replaced.
        viewCache?.clear()
    }
}
