/*
 * Drives the inline feed playback controls. It turns clicks, danmaku checkbox changes and seek bar
 * drags into named VideoEvents, and on each refresh copies playback state from the listener's
 * KeyValueStore into the views. The seeking flag is set when a drag starts or a horizontal-scroll
 * event is applied, and cleared on stop. While it is set, store updates are skipped so the bar
 * stays where the user put it. fullScreenIcon caches the chosen full-screen icon until a
 * renderer-start or params-update event resets it. FeedFactory builds this controller on the feed
 * layout with id 0.
 */
package com.garnomex.commonbiz.video.ui.controller.feed

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.ui.controller.BaseController
import com.garnomex.lib.videocore.ui.controller.BaseControllerInflater
import com.garnomex.lib.videocore.ui.controller.Controller

/**
 * 视频的基本控制器,比如播放暂停等。
 */
class FeedController(view: ViewGroup) : BaseController(
        view.context, view), View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Fixed id 0, the same value FeedFactory.getId returns.
     */
    override fun getControllerId(): Int {
        return 0
    }

    private lateinit var playPauseButton: ImageView
    private lateinit var currentPosTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var progressBar: SeekBar
    private lateinit var fullScreenView: ImageView
    private lateinit var danmakuToggle: CheckBox
    private lateinit var muteView: ImageView
    /**
     * It is nullable and only used through safe calls, so a layout without this view still works.
     */
    private var danmakuInputSide: View? = null

    // 拖动进度条的时候不对Time进行刷新
    private var seeking = false

    /**
     * 0 means no icon has been chosen yet; otherwise it holds the drawable resource currently set
     * on the full-screen button.
     */
    private var fullScreenIcon = 0

    /**
     * The views are bound during construction so the lateinit fields are set before
     * updateFromStore reads them; reading an unset one throws.
     */
    init {
        refresh()
    }

    override fun onBeforeRefresh() {
        super.onBeforeRefresh()

        // With no listener or no store, the views keep their previous values.
        val store = listener?.selectionCallback ?: return
        updateFromStore(store)
    }

    /**
     * A recognised id dispatches its event. Every click, recognised or not, then calls show() so
     * the controls stay visible.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.full_screen -> dispatchEvent(VideoEvent.create("controller_fullscreen_click"))
            R.id.play -> dispatchEvent(VideoEvent.create("controller_play_click"))
            R.id.iv_feed_controller_mute -> dispatchEvent(VideoEvent.create("mute"))
            R.id.danmaku_input_side -> dispatchEvent(VideoEvent.create("controller_danmaku_trigger_click"))
        }
        show()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // This skips programmatic changes, such as updateFromStore setting progress, and any
        // change outside a drag.
        if (!fromUser || !seeking) {
            return
        }

        val value = seekBar?.progress ?: return
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll", value))
    }

    /**
     * Setting seeking first lets onProgressChanged forward the drag and stops store refreshes from
     * moving the bar.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        seeking = true
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_start"))
    }

    /**
     * The flag is cleared even when seekBar is null, so refreshes resume either way.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seeking = false

        val value = seekBar?.progress ?: return
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_stop", value))
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when {
            event.isNamed("gesture_horizontal_scroll") -> {
                // Only a non-empty args list whose first item is an Int is applied; anything else
                // returns without seeking.
                seekTo(event.args.takeIf { it.isNotEmpty() }?.get(0) as? Int ?: return)
            }
            event.isNamed("gesture_horizontal_scroll_stop") -> {
                // This clears seeking for a stop event from any source, not only from this seek
                // bar.
                seeking = false
            }
            event.isNamed("video_renderer_start") -> {
                // Resetting the cache makes the next updateFromStore choose the icon again from
                // the new video size.
                fullScreenIcon = 0
            }
            event.isNamed("video_params_update") -> {
                fullScreenIcon = 0
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dispatchEvent(VideoEvent.create(if (isChecked) "show_danmaku" else "hide_danmaku"))
    }

    /**
     * Setting seeking here pauses store refreshes until a stop event arrives.
     */
    private fun seekTo(progress: Int) {
        show()
        seeking = true

        var position = progress

        // A position within 100 of the end snaps to the end. With max 60000, 59950 (difference 50)
        // becomes 60000, while 59800 (difference 200) stays.
        if (Math.abs(progressBar.max - position) <= 100) {
            position = progressBar.max
        }

        progressBar.progress = position
        // It reads the value back from the bar rather than using position, because SeekBar clamps
        // progress to 0..max.
        currentPosTextView.text = TimeFormatter.format(progressBar.progress)
    }

    private fun updateFromStore(store: KeyValueStore) {
        if (seeking) {
            // 拖动过程中不刷新进度条
            return
        }

        // Missing keys fall back to defaults, but a stored value of a different type makes the
        // cast throw. A play_state of 1 means playing.
        val currentPosition = store.getOrDefault("current_position", 0) as Int
        val duration = store.getOrDefault("duration", 0) as Int
        val bufferedProgress = store.getOrDefault("buffered_progress", 0) as Int
        val isPlaying = store.getOrDefault("play_state", 0) as Int == 1
        val isMute = store.getOrDefault("is_muted", false) as Boolean
        playPauseButton.drawable.level = if (isPlaying) 0 else 1
        currentPosTextView.text = TimeFormatter.format(currentPosition)
        durationTextView.text = TimeFormatter.format(duration)
        // Max is set before progress so the new position is not clamped against the previous
        // duration.
        progressBar.max = duration
        progressBar.progress = currentPosition
        progressBar.secondaryProgress = bufferedProgress
        muteView.setImageResource(if (isMute) R.drawable.video_louder_disable else R.drawable.video_louder)

        val danmakuEnable = store.getOrDefault("danmaku_is_enable", false) as Boolean
        // When danmaku is disabled, the toggle is GONE and gives up its space, while the input
        // side is INVISIBLE and keeps its space.
        if (!danmakuEnable) {
            danmakuToggle.visibility = View.GONE
            danmakuInputSide?.visibility = View.INVISIBLE
        } else {
            danmakuToggle.visibility = View.VISIBLE
            danmakuInputSide?.visibility = View.VISIBLE
            // The listener is detached so that restoring the checked state from the store does not
            // dispatch show_danmaku or hide_danmaku back.
            danmakuToggle.setOnCheckedChangeListener(null)
            danmakuToggle.isChecked = store.getOrDefault("danmaku_is_showing", true) as Boolean
            danmakuToggle.setOnCheckedChangeListener(this)
        }

        // 根据视频宽高选择全屏按钮的图标
        if (fullScreenIcon == 0) {
            val width = store.getOrDefault("video_width", 0) as Int
            val height = store.getOrDefault("video_height", 1) as Int

            fullScreenIcon = if (PlaybackSettings.isCompactAspect(width, height))
                R.drawable.video_fullscreen_for_portrait else R.drawable.video_fullscreen

            fullScreenView.setImageResource(fullScreenIcon)
        }
    }

    /**
     * The danmaku toggle's checked listener is not attached here; only updateFromStore attaches
     * it, and only when danmaku is enabled.
     */
    private fun refresh() {
        playPauseButton = rootView.findViewById(R.id.play)
        currentPosTextView = rootView.findViewById(R.id.time_current)
        durationTextView = rootView.findViewById(R.id.time_end)
        progressBar = rootView.findViewById(R.id.seek_bar)
        fullScreenView = rootView.findViewById(R.id.full_screen)

        playPauseButton.setOnClickListener(this)
        fullScreenView.setOnClickListener(this)
        progressBar.setOnSeekBarChangeListener(this)
        danmakuToggle = rootView.findViewById(R.id.danmaku_toggle)
        muteView = rootView.findViewById(R.id.iv_feed_controller_mute)
        muteView.setOnClickListener(this)
        danmakuInputSide = rootView.findViewById(R.id.danmaku_input_side)
        danmakuInputSide?.setOnClickListener(this)

        // The controls start out hidden.
        makeInvisible()
    }

    /**
     * 视频的基本控件
     */
    class FeedFactory : BaseControllerInflater() {

        override fun getId(): Int {
            return 0
        }

        override fun getLayoutId(): Int {
            return R.layout.video_layout_media_controller_feed
        }

        /**
         * Each call wraps the view it is given in a new FeedController.
         */
        override fun createController(view: ViewGroup): Controller {
            return FeedController(view)
        }
    }
}
