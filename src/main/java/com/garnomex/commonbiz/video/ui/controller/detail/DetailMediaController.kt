/*
 * Drives the detail-page playback overlay. On each pre-refresh it copies playback state from the
 * listener's KeyValueStore into the play button, time labels, seek bar, danmaku controls and
 * fullscreen icon, and it turns clicks and seek-bar drags into VideoEvents. A drag starts with
 * onStartTrackingTouch setting userSeeking. Each moved position is dispatched as
 * "gesture_horizontal_scroll", comes back through onEvent and lands in seekTo. While userSeeking
 * is true, bindState does nothing, so store updates cannot pull the thumb away from the user.
 * refresh() must run before initSettings() and bindState(), because both use views that refresh()
 * looks up.
 */
package com.garnomex.commonbiz.video.ui.controller.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.garnomex.commonbiz.animation.ShareIconAnimator
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.commonbiz.video.ui.widget.danmaku.DanmakuInputLayout
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.ui.controller.BaseController
import com.garnomex.lib.videocore.ui.controller.BaseControllerInflater
import com.garnomex.lib.videocore.ui.controller.Controller
import com.bytedance.dataplatform.experiment.ExperimentFlags
import kotlin.math.abs

/**
 * Implements the seek-bar and checked-change callbacks itself, so the seek bar and the danmaku
 * toggle report straight to this controller.
 */
class DetailMediaController(
        view: ViewGroup,
        private val isSelf: Boolean? = false
) : BaseController(view.context, view),
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    private lateinit var playPauseButton: ImageView
    private lateinit var currentPosTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var progressBar: SeekBar

    private lateinit var backView: View
    private lateinit var settingsView: View
    private lateinit var fullScreenView: ImageView
    private lateinit var danmakuToggle: CheckBox

    private lateinit var danmakuInputLayout: DanmakuInputLayout

    /**
     * 0 means no icon has been chosen yet. bindState picks the icon only while this is 0, and the
     * renderer-start and params-update events reset it to 0.
     */
    private var fullScreenIcon = 0
    /**
     * Set by a drag or by seekTo and cleared by the stop callback or the stop event. While it is
     * true, bindState returns without binding.
     */
    private var userSeeking = false

    /**
     * Stays null unless the experiment flag in initSettings equals 1. That is why the share click
     * calls it null-safely.
     */
    private var moreIconAnimation: ShareIconAnimator? = null


    /**
     * Order matters here: initSettings reads settingsView, which refresh() assigns.
     */
    init {
        refresh()
        initSettings()
    }

    override fun onBeforeRefresh() {
        super.onBeforeRefresh()
        // Binds nothing when there is no listener or no selection callback.
        val store = listener?.selectionCallback ?: return
        bindState(store)
    }

    /**
     * Matches the id that ControllerFactory.getId reports.
     */
    override fun getControllerId(): Int {
        return 0
    }

    override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
    ) {
        // Needs both flags. Progress set in code, by bindState or seekTo, arrives with fromUser
        // false, so it does not send another scroll event and start a loop.
        if (fromUser && userSeeking) {
            seekBar?.progress?.let {
                dispatchEvent(VideoEvent.create("gesture_horizontal_scroll", it))
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        userSeeking = true
        dispatchEvent(
                VideoEvent.create(
                        "gesture_horizontal_scroll_start"
                )
        )
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        userSeeking = false
        seekBar?.progress?.let {
            dispatchEvent(
                    VideoEvent.create(
                            "gesture_horizontal_scroll_stop",
                            it
                    )
            )
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when {
            // Uses the first argument only when it is an Int. A missing or non-Int argument is
            // ignored.
            event.isNamed("gesture_horizontal_scroll") -> {
                (if (event.args.isNotEmpty()) {
                    event.args[0] as? Int
                } else null)?.let {
                    seekTo(it)
                }
            }

            // Also clears the flag when the stop comes from a gesture outside the seek bar.
            event.isNamed("gesture_horizontal_scroll_stop") -> {
                userSeeking = false
            }

            // Forces the next bindState to recompute the fullscreen icon from the video size.
            event.isNamed("video_renderer_start") -> {
                fullScreenIcon = 0
            }

            event.isNamed("video_params_update") -> {
                fullScreenIcon = 0
            }
            event.isNamed("dismiss_danmaku_input") -> {
                danmakuInputLayout.clearInput()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val action =
                if (isChecked) "show_danmaku" else "hide_danmaku"
        dispatchEvent(VideoEvent.create(action))
    }

    /**
     * show() keeps the controls visible while seeking. Setting userSeeking also blocks bindState
     * from overwriting the preview position.
     */
    private fun seekTo(position: Int) {
        show()
        userSeeking = true

        // Snaps to the end when within 100 units of max. For example, with max 60000, position
        // 59950 becomes 60000, while 59800 stays 59800.
        progressBar.progress = if (abs(progressBar.max - position) <= 100) {
            progressBar.max
        } else {
            position
        }

        // Only the label and the thumb change here. The actual seek is left to whoever receives
        // the scroll events.
        currentPosTextView.text = TimeFormatter.format(
                progressBar.progress
        )
    }

    private fun bindState(store: KeyValueStore) {
        // Skips the whole bind, including danmaku and icon updates, for as long as a seek is in
        // progress.
        if (userSeeking) {
            return
        }
        val position = store.getOrDefault("current_position", 0)
        val duration = store.getOrDefault("duration", 0)
        val bufferProgress = store.getOrDefault("buffered_progress", 0)
        // Only a play_state of 1 counts as playing. Level 1 is shown when paused and level 0 when
        // playing.
        val playing = store.getOrDefault("play_state", 0) == 1
        playPauseButton.drawable.level = if (playing.not()) 1 else 0

        currentPosTextView.text = TimeFormatter.format(position)
        durationTextView.text = TimeFormatter.format(duration)

        progressBar.max = duration
        progressBar.progress = position
        progressBar.secondaryProgress = bufferProgress

        // Without "danmaku_is_enable" both danmaku views stay hidden. The toggle keeps whatever
        // check listener it had before.
        if (!store.getOrDefault("danmaku_is_enable", false)) {
            danmakuToggle.visibility = View.GONE
            danmakuInputLayout.visibility = View.GONE
        } else {
            danmakuToggle.visibility = View.VISIBLE
            danmakuInputLayout.visibility = View.VISIBLE

            // Detaching the listener keeps this store-driven isChecked change from dispatching
            // show_danmaku or hide_danmaku back out.
            danmakuToggle.setOnCheckedChangeListener(null)
            danmakuToggle.isChecked = store.getOrDefault("danmaku_is_showing", true)
            danmakuToggle.setOnCheckedChangeListener(this)
        }

        if (fullScreenIcon == 0) {
            val width = store.getOrDefault("video_width", 0)
            // These defaults are used when the store has no size. The compact-aspect check then
            // picks the portrait or the regular fullscreen icon.
            val height = store.getOrDefault("video_height", 1)
            fullScreenIcon = if (PlaybackSettings.isCompactAspect(width, height)) {
                R.drawable.video_fullscreen_for_portrait
            } else {
                R.drawable.video_fullscreen
            }
            fullScreenView.setImageResource(fullScreenIcon)
        }

        // Reassigned on every bind, so the input layout follows the current listener.
        danmakuInputLayout.player = listener
    }

    private fun refresh() {
        playPauseButton = rootView.findViewById(R.id.play)
        currentPosTextView = rootView.findViewById(R.id.time_current)
        durationTextView = rootView.findViewById(R.id.time_end)
        progressBar = rootView.findViewById(R.id.seek_bar)

        backView = rootView.findViewById(R.id.back)
        // The view with id share serves as the settings button. Its click dispatches the settings
        // event and ends the breathing animation.
        settingsView = rootView.findViewById(R.id.share)
        fullScreenView = rootView.findViewById(R.id.full_screen)

        // One listener serves all four buttons. After any click, show() keeps the overlay on
        // screen.
        val listener: View.OnClickListener = object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                when (v?.id) {
                    R.id.back -> {
                        dispatchEvent(VideoEvent.create("controller_back_click"))
                    }
                    R.id.share -> {
                        dispatchEvent(VideoEvent.create("controller_settings_click"))
                        moreIconAnimation?.runHide()
                    }
                    R.id.full_screen -> {
                        dispatchEvent(VideoEvent.create("controller_fullscreen_click"))
                    }
                    R.id.play -> {
                        dispatchEvent(VideoEvent.create("controller_play_click"))
                    }
                }
                show()
            }
        }

        playPauseButton.setOnClickListener(listener)

        backView.setOnClickListener(listener)
        settingsView.setOnClickListener(listener)
        fullScreenView.setOnClickListener(listener)

        progressBar.setOnSeekBarChangeListener(this)
        // Looked up here, but its check listener is only attached by bindState when danmaku is
        // enabled.
        danmakuToggle = rootView.findViewById(R.id.danmaku_toggle)

        danmakuInputLayout = rootView.findViewById(R.id.danmaku_input_container)
        // Reports the input's visibility as an event. It calls pause() while the input is shown
        // and resume() once it is hidden.
        danmakuInputLayout.inputStartListener = { shown ->
            dispatchEvent(
                    VideoEvent.create(
                            "portrait_danmaku_input_shown",
                            shown
                    )
            )
            if (shown) {
                pause()
            } else {
                resume()
            }
        }
    }

    private fun initSettings() {
        (settingsView as? ImageView)?.setImageDrawable(WidgetUtil.getDrawable(if (isSelf == true) R.drawable.video_action_more_icon_light_self else R.drawable.video_action_more_icon_light))
        // Only a flag value of exactly 1 creates the share-icon animation.
        val isOpen = ExperimentFlags.getShareBreatheAnimation(true)
        if (isOpen == 1) {
            ensureIconAnimation()
        }

        val userService = CMC.getService(IUserService::class.java)
        // In adolescent mode the settings button is hidden, even if the animation was created
        // above.
        if (userService.isAdolescentMode()) {
            settingsView.visibility = View.GONE
        }
    }

    private fun ensureIconAnimation() {
        // Creates the animator at most once, then calls scheduleHide on it straight away.
        if (moreIconAnimation == null) {
            moreIconAnimation = ShareIconAnimator(settingsView as ImageView, if (isSelf == true) R.drawable.video_action_more_icon_light_self else R.drawable.video_action_more_icon_light, false)
            moreIconAnimation?.scheduleHide()
        }

    }

    /**
     * Builds the controller from video_layout_media_controller and passes isSelf through, which
     * picks the "self" variant of the more icon.
     */
    class ControllerFactory(
            private val isSelf: Boolean? = false
    ) : BaseControllerInflater() {
        override fun getId(): Int {
            return 0
        }

        override fun getLayoutId(): Int {
            return R.layout.video_layout_media_controller
        }

        override fun createController(group: ViewGroup): Controller {
            return DetailMediaController(group, isSelf)
        }
    }
}
