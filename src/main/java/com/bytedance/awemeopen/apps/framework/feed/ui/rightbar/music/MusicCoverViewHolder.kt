package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.music

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.IPeriscopeView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.AoLoadImageOptions

/**
 * 音乐封面渲染控件
 */
class MusicCoverViewHolder(
        context: Context,
        event: MusicCoverEvent,
        model: RightBarModel
) : BaseElementView<MusicCoverEvent, RightBarModel>(context, event, model) {
    /**
     * Rotation is applied at most once per 64 ms or more, about 15 updates per second, so the
     * cover turns in steps rather than every frame.
     */
    private val rotateIntervalMs = 64
    private var lastRotateTime = 0L
    private lateinit var notesLayout: IPeriscopeView
    private lateinit var musicCoverContainer: FrameLayout
    private lateinit var originMusicCover: AoImageView
    private lateinit var musicCoverTopView: AoImageView
    private var rotateAnimator: ValueAnimator? = null
    private val rotateUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        if (System.currentTimeMillis() - lastRotateTime > rotateIntervalMs) {
            lastRotateTime = System.currentTimeMillis()
            musicCoverContainer.rotation = valueAnimator.animatedValue as Float
        }
    }

    override fun createView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context)
                .inflate(R.layout.aos_common_feed_element_video_cover_music, parentView, false)
    }

    /**
     * The lateinit views must be assigned before the observers below, which use them.
     */
    override fun onViewAttached() {
        notesLayout = rootView.findViewById<View>(R.id.notes_layout) as IPeriscopeView
        musicCoverContainer = rootView.findViewById(R.id.music_cover_container)
        originMusicCover = rootView.findViewById(R.id.origin_music_cover)
        musicCoverTopView = rootView.findViewById(R.id.music_cover_top_view)

        // With no labels, only the top view with its placeholder is shown; otherwise the real
        // cover is loaded.
        model.observeLabels(Observer {
            if (it.isNullOrEmpty()) {
                originMusicCover.makeGone()
                musicCoverTopView.makeVisible()
                musicCoverTopView.loadImage(AoLoadImageOptions("").apply {
                    setAutoRotate(true)
                    centerCrop()
                    setPlaceholderResId(R.drawable.aos_common_feed_music_cover_top_view)
                })
            } else {
                originMusicCover.makeVisible()
                musicCoverTopView.makeGone()
                originMusicCover.loadImage(AoLoadImageOptions(it).apply {
                    setAutoRotate(true)
                    centerCrop()
                    setPlaceholderResId(R.drawable.aos_common_feed_music_cover_top_view)
                })
            }
        })

        model.observeVisible(Observer {
            if (it) {
                // Posted so it runs after any pending layout of the container.
                musicCoverContainer.post {
                    // Listeners are cleared before end() and re-added once, so the shared listener
                    // is never registered twice and the end value is not applied as a rotation.
                    if (rotateAnimator != null) {
                        rotateAnimator?.removeAllUpdateListeners()
                        rotateAnimator?.end()
                    } else {
                        rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                            // One full turn every 8 seconds, linear and repeating.
                            duration = 8000L
                            repeatMode = ValueAnimator.RESTART
                            interpolator = LinearInterpolator()
                            repeatCount = ValueAnimator.INFINITE
                        }
                    }
                    rotateAnimator?.addUpdateListener(rotateUpdateListener)
                    rotateAnimator?.start()
                }
            } else {
                // The animator is kept so the next visible event reuses it.
                rotateAnimator?.end()
                rotateAnimator?.removeAllUpdateListeners()
            }
        })

        model.observeInteractive(Observer {
            if (it) {
                notesLayout.startAnimation(800, 3000)
            } else {
                notesLayout.stopAnimation()
            }
        })
    }
}
