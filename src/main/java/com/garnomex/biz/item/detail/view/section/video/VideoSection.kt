/*
 * Sizes and animates the video header of a detail screen inside a CoordinatorLayout, reacting to
 * lifecycle steps, video events and loaded content. On create, the optional parameters are read
 * from the bundle, which then wires the app bar offset listener and the bottom scroll behaviors.
 * The target height comes from the video's aspect: either a 16:9 default based on screen width, or
 * a taller compact height. The app bar offset moves between defaultVideoHeight - videoHeight and
 * zero to hide or reveal the extra height. A drag-to-finish gesture on the bottom scroll view,
 * enabled only for already-played videos under one experiment style, moves the video down and then
 * either finishes or springs back.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.AppBarOffsetHelper
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GameCardDetailVideo
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.model.VideoInfo
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.videocore.event.VideoEvent
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.max
import kotlin.math.min

class VideoSection(private val rootView: CoordinatorLayout) : BaseSection() {
    /**
     * Set on video_complete and cleared on video_resume, so a resume restores the taller header
     * only if the video had completed.
     */
    private var videoCompleted = false
    private var optionalParam: GoDetailOptionalParam? = null
    private var videoArea: ViewGroup = rootView.findViewById(R.id.video_area)
    private var videoPlaceholder: View = rootView.findViewById(R.id.video_placeholder)
    private var videoContainer: View = rootView.findViewById(R.id.video_container)
    private val appBar: AppBarLayout = rootView.findViewById(R.id.app_bar)

    /**
     * Screen width times 9/16, recomputed in updateVideoHeight; for a 1080 px wide screen this is
     * 607.
     */
    private var defaultVideoHeight: Int = 0
    /**
     * Height the video area is laid out at; while it equals defaultVideoHeight, restoreVideoHeight
     * and animateVideoHeight return at once.
     */
    private var videoHeight: Int = 0
    private var videoInfo: VideoInfo? = null

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        super.onLifecycleEvent(event, bundle)
        when (event) {
            // The bundle is read only on ON_CREATE, so the app bar listener and bottom behaviors
            // are wired once per creation.
            Lifecycle.Event.ON_CREATE -> readOptionalParams(bundle)
            else -> {
            }
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_complete" -> {
                videoCompleted = true
                // Collapses the extra height and later shrinks the placeholder to the default
                // height.
                animateVideoHeight(true)
            }
            "video_resume" -> {
                if (videoCompleted) {
                    // A zero delay reopens the full header immediately after resuming a completed
                    // video.
                    restoreVideoHeight(0)
                }
                videoCompleted = false
            }
            "vd_event_edit_comment", "portrait_danmaku_input_shown" ->
                animateVideoHeight(false)
            else -> {
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        super.onComplexLoaded(complex)
        videoInfo = complex.video_info
        updateVideoHeight()
        // When CommentUtils reports the status as not visible, the extra header height is
        // collapsed right after sizing.
        if (!CommentUtils.isStatusVisible(complex)) {
            animateVideoHeight(true)
        }
    }

    override fun onComplexChanged(complex: Complex) {
        super.onComplexChanged(complex)
        videoInfo = complex.video_info
        updateVideoHeight()
        if (!CommentUtils.isStatusVisible(complex)) {
            animateVideoHeight(true)
        }
    }

    private fun readOptionalParams(bundle: Bundle?) {
        // Absent bundle or key leaves optionalParam null, which counts as not played everywhere
        // below.
        optionalParam = bundle?.getParcelable("params_video_optional")
        setupAppBar()
        setupBottomBehaviors()
    }

    private fun setupAppBar() {
        var lastOffset = 0
        // Every offset change resizes the video area, but the scroll event is sent only when the
        // offset differs from the last one seen.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            adjustHeightOnScroll(offset)
            if (offset != lastOffset) {
                lastOffset = offset
                sendEvent("vd_event_app_bar_scroll")
            }
        })
        // Called before any content loads, so the height comes from the optional parameters' video
        // size.
        updateVideoHeight()
        // Top padding equals the status bar height, keeping the content below it.
        rootView.setPadding(rootView.paddingLeft,
                UIUtils.getStatusBarHeight(getContext()),
                rootView.paddingRight,
                rootView.paddingBottom);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            rootView.setBackgroundColor(Color.BLACK)
        }
    }

    private fun updateVideoHeight() {
        // Once a played video has a height, it is not recomputed, so later content updates cannot
        // resize it.
        if (optionalParam != null && optionalParam!!.isPlayed && videoHeight > 0) {
            return
        }
        defaultVideoHeight = (UIUtils.getScreenWidth(getContext()) * 9F / 16).toInt()
        val oldHeight = videoHeight
        videoHeight = computeVideoHeight()
        videoArea.layoutParams.height = videoHeight
        videoPlaceholder.layoutParams.height = videoHeight
        videoPlaceholder.requestLayout()
        // For played videos the new size is applied without any offset animation.
        if (optionalParam != null && optionalParam!!.isPlayed) {
            return
        }
        // Example: growing from 607 to 1234 posts an offset of 607 - 1234 = -627, so the header
        // first shows at default height, then restoreVideoHeight animates it open after 1000 ms;
        // posting waits for the app bar to be laid out.
        if (videoHeight != oldHeight && videoHeight > defaultVideoHeight) {
            appBar.post {
                AppBarOffsetHelper.setHeaderOffset(appBar, defaultVideoHeight - videoHeight)
                restoreVideoHeight(1000)
            }
        } else if (videoHeight < oldHeight) {
            // A shrink collapses the now-smaller extra height.
            animateVideoHeight(true)
        }
    }

    private fun computeVideoHeight(): Int {
        val defaultHeight = defaultVideoHeight
        // Dimensions from videoInfo win over the optional parameters, and 0 is used when neither
        // has them.
        val videoWidth = videoInfo?.videoWidth ?: (optionalParam?.videoWidth ?: 0)
        val videoHeight = videoInfo?.videoHeight ?: (optionalParam?.videoHeight ?: 0)
        if (PlaybackSettings.isCompactAspect(videoWidth, videoHeight)) {
            // For a 1080 px wide screen this gives 1080 * 4 / 3.5 = 1234.
            return (UIUtils.getScreenWidth(getContext()) * 4 / 3.5f).toInt()
        }
        return defaultHeight
    }

    private fun adjustHeightOnScroll(offset: Int) {
        if (videoContainer.minimumHeight <= 0) {
            // Set only once, the first time a positive default height is available.
            videoContainer.minimumHeight = defaultVideoHeight
        }
        // A placeholder already at the default height means the header was collapsed, so scrolling
        // no longer resizes the area.
        if (videoPlaceholder.layoutParams.height == defaultVideoHeight) {
            return
        }
        val videoLayoutParams = videoArea.layoutParams
        if (videoLayoutParams.height >= defaultVideoHeight) {
            // With videoHeight 1234, an offset of -300 gives 934, and an offset of -800 gives 434,
            // which is clamped up to 607.
            var height = videoHeight + offset
            if (offset < 0) {
                height = min(videoHeight, max(defaultVideoHeight, height))
            }
            // Reassigning layoutParams only on change avoids a relayout on every offset callback.
            if (height != videoLayoutParams.height) {
                videoLayoutParams.height = height
                videoArea.layoutParams = videoLayoutParams
            }
        }
    }

    private fun restoreVideoHeight(delay: Long) {
        if (defaultVideoHeight == videoHeight) {
            return
        }
        // animateVideoHeight may have shrunk the placeholder to the default height; it is grown
        // back before reopening.
        if (videoPlaceholder.layoutParams.height != videoHeight) {
            videoArea.layoutParams.height = videoHeight
            videoPlaceholder.layoutParams.height = videoHeight
            videoPlaceholder.requestLayout()
        }
        // Jumps to the collapsed offset first, then animates to 0 after the given delay so the
        // header expands.
        appBar.post {
            AppBarOffsetHelper.setHeaderOffset(appBar, defaultVideoHeight - videoHeight)
            appBar.postDelayed({
                AppBarOffsetHelper.animateHeaderOffset(appBar, 0)
            }, delay)
        }
    }

    private fun animateVideoHeight(delayed: Boolean) {
        if (defaultVideoHeight == videoHeight) {
            return
        }
        // Moves the offset to the collapsed position; with delayed, the placeholder keeps its full
        // height for 500 ms before dropping to the default.
        AppBarOffsetHelper.animateHeaderOffset(appBar, defaultVideoHeight - videoHeight)
        if (delayed) {
            appBar.postDelayed({
                videoPlaceholder.layoutParams.height = defaultVideoHeight
                videoPlaceholder.requestLayout()
            }, 500)
        }
    }

    private fun setupBottomBehaviors() {
        // These two views are added to the disabledView lists of both the header behavior and the
        // bottom behavior.
        val overlaps = listOf<View>(
                rootView.findViewById(R.id.video_and_danmaku),
                rootView.findViewById(R.id.bottom_shadow)
        )
        (((appBar.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior) as? VideoHeadBehavior)
                ?.disabledView?.addAll(overlaps)

        val videoBottom = rootView.findViewById<NestedScrollView>(R.id.video_bottom_scroll)
        // Without an OverScrolledVideoBottomBehavior on the bottom scroll view, no drag gesture is
        // wired.
        val bottomBehavior = (videoBottom.layoutParams as CoordinatorLayout.LayoutParams)
                .behavior as? OverScrolledVideoBottomBehavior ?: return
        // The drag gesture applies only when isPlayed is true, and only for experiment style 1.
        if (optionalParam?.isPlayed != true) {
            bottomBehavior.enabled = false
            return
        }
        val style = ExperimentFlags.getListVideoAnimationStyle(true)
        if (style != 1) {
            bottomBehavior.enabled = false
            return
        }
        val floatBottom: View? = rootView.findViewById(R.id.video_float_bottom_container)
        // Margin params are required because the drag moves the video through topMargin.
        val videoLayoutParams = videoArea.layoutParams as? ViewGroup.MarginLayoutParams
                ?: return
        bottomBehavior.disabledView.addAll(overlaps)
        var isDragging = false
        // The overscroll amount becomes the video's top margin; the first callback of a drag hides
        // the bottom, float and app bar views and sends the begin event.
        bottomBehavior.onOverScroll = {
            if (!isDragging) {
                isDragging = true
                sendEvent("vd_event_drag_to_finish_begin")
                rootView.setBackgroundColor(
                        ContextCompat.getColor(App.context(), R.color.D_White80))
                videoBottom.visibility = View.INVISIBLE
                floatBottom?.visibility = View.INVISIBLE
                appBar.visibility = View.INVISIBLE
            }
            videoLayoutParams.topMargin = it.toInt()
            videoArea.layoutParams = videoLayoutParams
        }
        // peekHeight is a sixth of the screen height, so on a 2400 px tall screen the drag must
        // pass 400 px.
        bottomBehavior.onRelease = {
            isDragging = false
            // Dragged far enough in portrait: finish, otherwise animate back to the top
            if (videoLayoutParams.topMargin > peekHeight &&
                    rootView.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootView.setBackgroundColor(Color.TRANSPARENT)
                videoBottom.visibility = View.VISIBLE
                floatBottom?.visibility = View.VISIBLE
                appBar.visibility = View.VISIBLE
                sendEvent("vd_event_drag_to_finish_finished")
                host.detachReceiver()
            } else {
                // Animates the top margin back to 0; the hidden views are shown again only when
                // the animation ends, together with the cancel event.
                val animator = ValueAnimator.ofInt(videoLayoutParams.topMargin, 0)
                animator.interpolator = FastOutSlowInInterpolator()
                animator.addUpdateListener {
                    videoLayoutParams.topMargin = it.animatedValue as Int
                    videoArea.layoutParams = videoLayoutParams
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        rootView.setBackgroundColor(Color.TRANSPARENT)
                        videoBottom.visibility = View.VISIBLE
                        floatBottom?.visibility = View.VISIBLE
                        appBar.visibility = View.VISIBLE
                        sendEvent("vd_event_drag_to_finish_cancel")
                    }
                })
                animator.start()
            }
        }
    }

    /**
     * Returns null for a null video; otherwise builds an event with fixed source, platform, app id
     * and rank values.
     */
    private fun buildGameEvent(video: GameCardDetailVideo?, event: String): Event? {
        if (video == null) {
            return null
        }
        val e = Event.create(event)
        e.addParams("from_source", PAGE_TAG)
            .addParams("game_id", video.gameId)
            .addParams("game_name", video.name)
            .addParams("unified_game_id", video.unifiedGameId)
            .addParams("group_id", video.groupId)
            .addParams("params_for_special", "game_platform")
            .addParams("target_app_id", "2210")
            .addParams("rank", "0")
        // tag_id is added only when the tag list is non-empty and its first entry is non-null.
        if (CollectionUtils.notEmpty(video.gameTags) && video.gameTags[0] != null) {
            e.addParams("tag_id", video.gameTags[0].tagId)
        }
        return e
    }

    companion object {
        @JvmStatic
        private val PAGE_TAG = "detail"

        /**
         * Computed once, when the companion object is initialized, from the application context's
         * screen height.
         */
        @JvmStatic
        private val peekHeight = UIUtils.getScreenHeight(App.context()) / 6
    }

}
