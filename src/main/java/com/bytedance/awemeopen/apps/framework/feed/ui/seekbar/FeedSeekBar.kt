/*
 * Shows a seek bar overlay over a feed video that is driven by a shared player. The overlay is
 * inflated from a layout and attached under a parent view. bind registers a player status listener
 * and forwards the seek bar's callbacks to every registered listener. An internal listener turns a
 * drag into time text, throttled frame captures and, on release, a seek of the player. A
 * DelayedHandler carries three message kinds (hide timeout, periodic progress refresh and
 * thumbnail capture); setFeedItem and unbind clear all of them. Seeking is enabled only once the
 * player reports play info for a supported item that lasts at least 30 seconds.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.seekbar

import android.content.Context
import android.content.res.Resources
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.RoundImageView
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.CustomizedUISeekBar
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.DrawerSeekBar
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.SeekBarHelper
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.SeekBarState
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.SeekBarWrapper
import com.bytedance.awemeopen.apps.framework.base.view.seekbar.SpringInterpolator
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarController.SeekBarChangeListener
import com.bytedance.awemeopen.apps.framework.player.FeedPlayerHelper
import com.bytedance.awemeopen.apps.framework.utils.DelayedHandler
import com.bytedance.awemeopen.apps.framework.utils.DurationFormatter
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.export.api.ext.isVisible
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeInvisible
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.google.gson.JsonElement
import org.json.JSONObject
import kotlin.math.roundToInt

class FeedSeekBar(
    val context: Context,
    val feedPlayerHelper: FeedPlayerHelper
) : SeekBarController,
    DelayedHandler.DelayedHandlerCallback,
    ViewPager.OnPageChangeListener {

    /**
     * Inflated without a parent, so the overlay shows nothing until attachTo adds it to a view
     * group.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.aos_feed_seek_bar, null, false)
    private val videoThumb = rootView.findViewById<RoundImageView>(R.id.video_thumb)
    private val videoSeekBar = rootView.findViewById<CustomizedUISeekBar>(R.id.video_seek_bar)
    private val videoSeekDuration = rootView.findViewById<LinearLayout>(R.id.video_seek_duration)
    private val currentSeekVideoTime = rootView.findViewById<TextView>(R.id.current_seek_video_time)
    private val durationDiagonal = rootView.findViewById<ImageView>(R.id.seek_bar_time_diagonal)
    private val totalVideoTime = rootView.findViewById<TextView>(R.id.total_video_time)
    /**
     * Posts messages back to handleMessage on this object; the three ids below select the branch
     * there.
     */
    private val handler = DelayedHandler(this)
    private val timeoutMessage = 1
    private val progressMessage = 2
    private val thumbMessage = 3
    /**
     * While seeking is enabled, the bar is refreshed from the player every 250 ms.
     */
    private val progressIntervalMs = 250L
    /**
     * Frame captures for the thumbnail are requested at most once per 100 ms while dragging.
     */
    private val minUpdateIntervalMs = 100L
    private val player = feedPlayerHelper.sharedPlayer2
    /**
     * Stays 1 until showTotalDuration reads the real length, so any time text shown before then is
     * scaled against one second.
     */
    private var videoDurationSec = 1
    /**
     * Both sizes stay -1 until hasValidThumbnail parses positive values from the item's first
     * thumbnail entry.
     */
    private var thumbXSize = -1
    private var thumbYSize = -1
    private val interpolatorLazy = lazy { SpringInterpolator(4f) }
    private var seekEnabled = false
    private var feedItem: Aweme? = null
    private val listeners = ArrayList<SeekBarChangeListener>()
    private var lastUpdateTime = 0L
    private var dragging = false
    private var hasThumbnail = false

    /**
     * Hides the bar while the pager is being dragged, using invisible so its layout is kept, and
     * shows it again at idle only when the item is seekable. Settling changes nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                if (seekEnabled) videoSeekBar.makeVisible()
            }
            ViewPager.SCROLL_STATE_DRAGGING -> {
                videoSeekBar.makeInvisible()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * No duplicate check is made, so a listener added twice receives every callback twice;
     * removeListener drops one occurrence.
     */
    override fun setListener(listener: SeekBarChangeListener) {
        listeners.add(listener)
    }

    // The mix feed's names.
    fun start() = bind()

    fun release() = unbind()

    fun bindAweme(feedItem: Aweme?) = setFeedItem(feedItem)

    fun attachViews(parent: ViewGroup, bottomMargin: Int) = attachTo(parent, bottomMargin)

    override fun removeListener(listener: SeekBarChangeListener) {
        listeners.remove(listener)
    }

    /**
     * attachTo 2 times will be ignored
     */
    override fun attachTo(parent: ViewGroup, bottomMargin: Int) {
        if (rootView.parent != null) {
            return
        }
        // The seek bar, thumbnail and time views get their bottom margins through a cast to
        // FrameLayout.LayoutParams, so the layout must place them directly in a FrameLayout. The
        // thumbnail and time views are raised above the bar by dimension resources.
        parent.addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        (videoSeekBar.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
        (videoThumb.layoutParams as FrameLayout.LayoutParams).bottomMargin =
            bottomMargin + rootView.resources.getDimensionPixelOffset(R.dimen.aos_feed_bar_thumb_2_bar_distance)
        (videoSeekDuration.layoutParams as FrameLayout.LayoutParams).bottomMargin =
            bottomMargin + rootView.resources.getDimensionPixelOffset(R.dimen.aos_feed_bar_duration_2_bar_distance)
        // Margins were changed on existing params objects, so a layout pass is requested for them
        // to take effect.
        rootView.requestLayout()
        SeekBarHelper.applyBottomMargin(SeekBarWrapper(videoSeekBar), bottomMargin)
    }

    /**
     * Each call registers the player listener and adds seekBarListener to the list again, so the
     * matching unbind is needed before a second bind.
     */
    fun bind() {
        feedPlayerHelper.addStatusListener(playerListener)
        setListener(seekBarListener)
        videoSeekBar.setOnSeekBarChangeListener(object : DrawerSeekBar.SeekBarListenerAdapter() {
            override fun onTrackingEnded(seekBar: SeekBar?, touchEnabled: Boolean) {
                for (l in listeners) {
                    // A null seekBar returns from the whole callback, so no listener is notified
                    // at all.
                    l.onEnabledChanged(seekBar ?: return, touchEnabled)
                }
            }

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                for (l in listeners) {
                    l.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                for (l in listeners) {
                    l.onTrackingTouch(seekBar)
                }
            }
        })
    }

    /**
     * Clears external listeners as well, drops every pending handler message and detaches the
     * overlay, so a later attachTo can add it to a parent again.
     */
    fun unbind() {
        dragging = false
        seekEnabled = false
        removeListener(seekBarListener)
        listeners.clear()
        handler.removeCallbacksAndMessages(null)
        feedPlayerHelper.removeStatusListener(playerListener)
        (rootView.parent as? ViewGroup)?.removeView(rootView)
    }

    /**
     * Runs on each play-info report, so the duration and enabled state are recomputed for the item
     * now playing.
     */
    private fun showTotalDuration() {
        this.seekEnabled = isSeekable()
        if (seekEnabled) {
            videoSeekBar.makeVisible()
            // Milliseconds are truncated to whole seconds; for example, 45,800 ms becomes 45.
            videoDurationSec = (player.duration * 1.0f / 1000).toInt()
            totalVideoTime.text = DurationFormatter.format(videoDurationSec)
            sendPlayerAction(SeekBarState.Action.VIDEO_CHANGE)
            scheduleProgressUpdate()
        }
    }

    /**
     * The duration is in milliseconds: 30,000 ms qualifies and 29,999 ms does not.
     */
    private fun isSeekable(): Boolean =
        AwemeFilter.isSupportedType(feedItem)
            && player.duration >= 30_000

    /**
     * Routes the seek bar's start, progress and end events into the drag handling below.
     */
    private val seekBarListener = object : SeekBarChangeListener {
        override fun onTrackingTouch(seekBar: SeekBar) {
            startDrag()
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            setProgressFromTouch(progress)
        }

        override fun onEnabledChanged(seekBar: SeekBar, touchEnabled: Boolean) {
            releaseDrag()
        }
    }

    /**
     * Cancels the hide timeout and the progress refresh first, so the player's position does not
     * overwrite the bar while the user moves it.
     */
    private fun startDrag() {
        dragging = true
        cancelMessage(timeoutMessage)
        feedPlayerHelper.playerHandle?.suspendAutoPlay()
        sendPlayerAction(SeekBarState.Action.DRAG)

        cancelMessage(progressMessage)
        // The time view is reset to transparent and unshifted, then faded in over 400 ms with the
        // spring interpolator.
        videoSeekDuration.alpha = 0f
        videoSeekDuration.translationX = 0f
        videoSeekDuration.makeVisible()

        videoSeekDuration.animate()
            .alpha(1f)
            .setDuration(400L)
            .setInterpolator(interpolatorInstance)
            .start()

        // Without a thumbnail no frame capture follows, so the player is prepared only in this
        // case.
        if (hasThumbnail) {
            player.prepare()
        }
    }

    /**
     * The raw progress is read as parts of 10,000, and the bar holds a 0–100 float. For example,
     * 5,000 gives a bar value of 50 and, for a 120-second video, a time of 60 seconds.
     */
    private fun setProgressFromTouch(progress: Int) {
        val value = (progress).toFloat()
        videoSeekBar.progress = value / 100
        currentSeekVideoTime.text =
            DurationFormatter.format((value / 10000f * videoDurationSec).toInt())
        throttledProgressUpdate()
    }

    /**
     * The seek must run before the progress refresh is rescheduled, so the first refresh reads the
     * new position rather than the old one.
     */
    private fun releaseDrag() {
        dragging = false
        feedPlayerHelper.playerHandle?.restoreAutoPlay()
        sendPlayerAction(SeekBarState.Action.RELEASE)
        seekPlayerToProgress()
        scheduleProgressUpdate()
        // The TIMEOUT action is sent to the bar 3 seconds after release, unless a new drag cancels
        // it.
        scheduleHide()
        videoSeekDuration.makeGone()
        videoThumb.makeGone()
        // When playback is not running after the seek, pause is called on the helper.
        if (!feedPlayerHelper.isPlaying()) {
            feedPlayerHelper.pause()
        }
    }

    /**
     * A null message matches no branch and is ignored.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            timeoutMessage -> sendPlayerAction(SeekBarState.Action.TIMEOUT)
            progressMessage -> {
                updateProgressFromPlayer()
                // Each progress message schedules the next one, forming a 250 ms loop that stops
                // once seeking is disabled or the messages are removed.
                scheduleProgressUpdate()
            }
            thumbMessage -> {
                // The frame is captured off the main thread, then posted back to the view. A
                // capture returning null leaves the previous image in place.
                AoPool.scheduleLambda {
                    // Captures at the bar's current position converted to milliseconds.
                    val bitmap = player.captureFrame(playerProgressValue.toLong())
                    bitmap?.let {
                        videoThumb.post {
                            videoThumb.setImageBitmap(it)
                            // These conditions are checked again on delivery, because the drag may
                            // have ended while the capture ran. The fade-in runs only on the first
                            // frame of a drag.
                            if (dragging && hasThumbnail) {
                                if (!videoThumb.isVisible()) {
                                    videoThumb.alpha = 0f
                                    videoThumb.makeVisible()
                                    videoThumb.animate()
                                        .alpha(1f)
                                        .setDuration(400L)
                                        .setInterpolator(interpolatorInstance)
                                        .start()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null item is ignored and the previous item stays bound. Otherwise every pending message is
     * dropped and the bar is reset to zero and hidden until play info arrives.
     */
    fun setFeedItem(feedItem: Aweme?) {
        if (feedItem == null) return
        this.feedItem = feedItem
        seekEnabled = false
        handler.removeCallbacksAndMessages(null)
        videoSeekBar.progress = 0f
        videoSeekBar.makeInvisible()
        sendPlayerAction(SeekBarState.Action.FREEZE)
        applyFeedItem(feedItem)
    }

    /**
     * With a thumbnail, the time texts shrink to 16 dip and the divider image to 3×11 dip to leave
     * room for the image. Without one, they use 24 dip and 5×17 dip. The sizes are converted with
     * the system display metrics.
     */
    private fun applyFeedItem(feedItem: Aweme?) {
        hasThumbnail = hasValidThumbnail(feedItem)
        if (hasThumbnail) {
            layoutThumbnail()
            currentSeekVideoTime.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                16f
            )
            totalVideoTime.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                16f
            )
            val params = durationDiagonal.layoutParams
            if (params != null) {
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
                params.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    11f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }
        } else {
            currentSeekVideoTime.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                24f
            )
            totalVideoTime.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                24f
            )
            val params = durationDiagonal.layoutParams
            if (params != null) {
                params.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
                params.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    17f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }
        }
    }

    /**
     * The do-while(false) loop acts as a block that any break leaves with false. Only the first
     * entry is checked, and it must have a non-empty img_url and positive sizes. A JSON error also
     * yields false, but sizes read before a failure stay in the fields.
     */
    private fun hasValidThumbnail(feedItem: Aweme?): Boolean {
        var result = false
        do {
            if (feedItem == null) break
            val video = feedItem.video ?: break
            val thumbArray: List<JsonElement?> = video.videoThumbs ?: break
            if (thumbArray.size == 0) break
            val thumbData = thumbArray[0]
            val thumbJson = thumbData?.toString() ?: break
            try {
                val json = JSONObject(thumbJson)
                if (!TextUtils.isEmpty(json.getString("img_url"))) {
                    thumbXSize = json.getInt("img_x_size")
                    thumbYSize = json.getInt("img_y_size")
                    if (thumbXSize > 0 && thumbYSize > 0) {
                        result = true
                        break
                    }
                }
            } catch (e: Exception) {
                // do nothing
            }
        } while (false)
        return result
    }

    /**
     * 长图：宽度贴边，高度居中裁剪。
     * 宽图：居中填充。
     */
    private fun layoutThumbnail() {
        // height / width
        val y2x = thumbYSize.toFloat() / thumbXSize
        val w: Int
        val h: Int
        val scaleType: ImageView.ScaleType
        // long image
        if (y2x > 0.75f) {
            // At density 3, a 720×1280 thumbnail (ratio 1.78) gets a width of 88 dp = 264 px. Its
            // height of 469 px is capped at 140 dp = 420 px.
            w = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                88f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
            h = (w * y2x).toInt().coerceAtMost(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    140f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            // At density 3, a 1280×720 thumbnail (ratio 0.5625) gets a width of 141 dp = 423 px.
            // Its height is 420 × 0.5625 = 236 px, above the 78 dp = 234 px floor.
            w = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                141f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
            h = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140f,
                Resources.getSystem().displayMetrics
            ).roundToInt() * y2x).toInt().coerceAtLeast(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    78f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // Padding is added so the image area itself is w×h.
        videoThumb.layoutParams.width = w + videoThumb.paddingLeft + videoThumb.paddingRight
        videoThumb.layoutParams.height = h + videoThumb.paddingTop + videoThumb.paddingBottom
        videoThumb.scaleType = scaleType
        // clear the previous item's thumbnail
        videoThumb.setImageDrawable(null)
    }

    private fun sendPlayerAction(action: SeekBarState.Action) {
        videoSeekBar.handleAction(action)
    }

    /**
     * The seekEnabled check is what ends the refresh loop once an item stops being seekable.
     */
    private fun scheduleProgressUpdate() {
        if (!seekEnabled) return
        handler.sendEmptyMessageDelayed(progressMessage, progressIntervalMs)
    }

    private fun cancelMessage(msgId: Int) {
        handler.removeMessages(msgId)
    }

    private fun scheduleHide() {
        handler.sendEmptyMessageDelayed(timeoutMessage, 3_000L)
    }

    /**
     * Captures are requested only during a drag on an item with a thumbnail. Progress changes
     * closer than 100 ms apart send no message.
     */
    private fun throttledProgressUpdate() {
        if (!hasThumbnail) return
        if (!dragging) return
        val curTime = System.currentTimeMillis()
        if (curTime - lastUpdateTime > minUpdateIntervalMs) {
            lastUpdateTime = curTime
            handler.sendEmptyMessage(thumbMessage)
        }
    }

    private val interpolatorInstance: SpringInterpolator
        get() = interpolatorLazy.value

    private val playerListener = object : PlayStatusListener {
        override fun onPlayInfo(aid: String?, videoInfo: String?) {
            showTotalDuration()
        }
    }

    /**
     * Converts the bar's 0–100 player progress into milliseconds; 50 on a 120,000 ms video gives
     * 60,000. The non-null assertion throws if the bar has no player progress.
     */
    private val playerProgressValue: Float
        get() {
            val current = videoSeekBar.playerProgress!! / 100 * player.duration
            return current
        }

    /**
     * Sets the bar to the played percentage; 30,000 ms of 120,000 ms gives 25.
     */
    private fun updateProgressFromPlayer() {
        val pos = player.currentPosition
        val dura = player.duration
        videoSeekBar.progress = (pos * 1f / dura) * 100f
    }

    /**
     * Seeks to the bar's position in milliseconds, with any fraction dropped.
     */
    private fun seekPlayerToProgress() {
        val current = playerProgressValue
        player.seekTo(current.toLong())
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // ignore
    }

    override fun onPageSelected(position: Int) {
        // ignore
    }
}

/** The view-holder factory's and the mix feed's name for the feed seek bar. */
typealias FeedSeekBarHelper = FeedSeekBar
