/*
 * Drives the landscape control bar of a video player. It looks up its views in the inflated
 * layout, registers itself as click, checkbox and seek-bar listener, and turns user actions into
 * named VideoEvents. onBeforeRefresh reads position, duration, buffer, play state, quality and
 * danmaku flags from the selection callback's key-value store and writes them into the views. The
 * isScrolling flag, set while a seek drag or horizontal-scroll event is in progress, keeps that
 * binding from overwriting the dragged position until a stop clears it. A quality tips panel is
 * created once supported resolutions are available, and it is stopped when the controls become
 * invisible or detach.
 */
package com.garnomex.commonbiz.video.ui.controller.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.components.quality.QualityChooser
import com.garnomex.commonbiz.video.ui.widget.tips.PlayerTipsController
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.ui.controller.BaseController
import com.garnomex.lib.videocore.ui.controller.BaseControllerInflater
import com.garnomex.lib.videocore.ui.controller.Controller
import com.ss.ttvideoengine.Resolution
import kotlin.math.abs

/**
 * The self flag only picks which more-icon drawable the settings view shows.
 */
open class VideoControlsController(
        view: ViewGroup,
        private val self: Boolean? = false
) : BaseController(view.context, view), View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private lateinit var playPauseButton: ImageView
    private lateinit var currentPosTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var progressBar: SeekBar
    private lateinit var backView: View
    private lateinit var settingsView: View
    private lateinit var fullScreenView: View
    private lateinit var qualityChoose: TextView
    private lateinit var danmakuToggle: CheckBox

    /**
     * Unlike the other views this one is nullable, because findViewById returns null when the
     * layout has no danmaku_input_trigger, so every use goes through a safe call.
     */
    private var danmakuInputTrigger: View? = null

    /**
     * Stays null until a support_qualities array is found, so buffering and seek events before
     * that do nothing to it.
     */
    private var qualityPanel: PlayerTipsController? = null
    /**
     * While true, bindState leaves the views alone so store values do not fight the user's drag,
     * and onProgressChanged forwards user changes.
     */
    private var isScrolling = false

    init {
        // refresh must run first because updateSettingsIcon reads the lateinit settingsView, which
        // would throw if it were still unassigned.
        refresh()
        updateSettingsIcon()
    }

    /**
     * Style 1 selects the newer landscape layout and any other value the old one; self is passed
     * through unchanged to each controller it creates.
     */
    class ControlsFactory(
            private var style: Int = 0,
            private val self: Boolean? = false
    ) : BaseControllerInflater() {
        override fun getId(): Int {
            return 1
        }

        override fun getLayoutId(): Int {
            return if (style == 1) {
                R.layout.video_layout_media_controller_lanscape
            } else {
                R.layout.video_layout_media_controller_lanscape_old
            }
        }

        override fun createController(view: ViewGroup): Controller {
            return VideoControlsController(view, self)
        }
    }

    override fun onBeforeRefresh() {
        super.onBeforeRefresh()
        // With no selection callback there is no state to read, so both panel setup and binding
        // are skipped for this refresh.
        val requester = listener?.selectionCallback ?: return
        // Setup runs only while qualityPanel is null. The panel is assigned only once the
        // support_qualities list is present, so a missing list is retried on a later refresh
        // and binding still runs.
        if (qualityPanel == null) {
            val qualities = requester.get("support_qualities") as Array<Resolution>?
            if (qualities != null) {
                qualityPanel = PlayerTipsController()
                qualityPanel?.setResolutions(qualities)
                qualityPanel?.attach(qualityChoose) { show() }
            }
        }
        bindState(requester)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.back -> {
                dispatchEvent(VideoEvent.create("controller_halfscreen_click"))
            }
            R.id.share -> {
                dispatchEvent(VideoEvent.create("controller_settings_click"))
            }
            R.id.full_screen -> {
                dispatchEvent(VideoEvent.create("controller_halfscreen_click"))
            }
            R.id.play -> {
                dispatchEvent(VideoEvent.create("controller_play_click"))
            }
            // Returns before show() so the controls stay hidden while the quality panel is
            // requested.
            R.id.quilty_choose -> {
                hide()
                dispatchEvent(VideoEvent.create("quality_show_panel"))
                return
            }
            R.id.danmaku_input_trigger -> {
                dispatchEvent(VideoEvent.create("controller_danmaku_trigger_click"))
            }
        }
        // Every other click, including unmatched ids, shows the controls again after dispatching.
        show()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code, as in bindState or updateSeekProgress, arrives with fromUser
        // false and is not dispatched again.
        if (fromUser && isScrolling) {
            dispatchEvent(VideoEvent.create("gesture_horizontal_scroll", seekBar?.progress ?: return))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isScrolling = true
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_start"))
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Clearing the flag lets the next refresh rebind the real position; a null seekBar returns
        // before the stop event is sent.
        isScrolling = false
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_stop", seekBar?.progress ?: return))
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when {
            event.isNamed("gesture_horizontal_scroll") -> {
                // Another source can move the bar through this event; a missing or non-Int first
                // argument is ignored.
                updateSeekProgress(event.args.getOrNull(0) as? Int ?: return)
            }
            event.isNamed("gesture_horizontal_scroll_stop") -> {
                isScrolling = false
            }
            event.isNamed("buffering_start") -> {
                qualityPanel?.onInteraction()
            }
            event.isNamed("buffering_end") -> {
                qualityPanel?.reset()
            }
            event.isNamed("seek") -> {
                qualityPanel?.resetClickHistory()
            }
        }
    }

    /**
     * The checkbox state is turned into one of two events; nothing local changes here.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dispatchEvent(VideoEvent.create(
                if (isChecked) {
                    "show_danmaku"
                } else {
                    "hide_danmaku"
                }
        ))
    }

    override fun makeInvisible() {
        super.makeInvisible()
        // The panel is stopped whenever the controls are hidden, and on detach below, so it does
        // not outlive the visible bar.
        qualityPanel?.stop()
    }

    override fun detach(parent: ViewGroup) {
        super.detach(parent)
        qualityPanel?.stop()
    }

    override fun getControllerId(): Int {
        return 1
    }

    /**
     * Sets isScrolling so a refresh in between does not reset the bar. For example, with max
     * 60000, a progress of 59950 differs by 50 and snaps to 60000, while 59800 differs by 200 and
     * is kept.
     */
    private fun updateSeekProgress(progress: Int) {
        show()
        isScrolling = true
        // Snap to the end when the target lies within 100 of the maximum
        progressBar.progress = progress.let { if (abs(progressBar.max - it) <= 100) progressBar.max else it }
        currentPosTextView.text = TimeFormatter.format(progressBar.progress)
    }

    private fun bindState(requester: KeyValueStore) {
        if (isScrolling) {
            return
        }

        // Missing keys fall back to 0, so an empty store shows 0 for both times and an empty bar.
        val currentPos = requester.getOrDefault("current_position", 0).toInt()
        val duration = requester.getOrDefault("duration", 0).toInt()
        val bufferedProgress = requester.getOrDefault("buffered_progress", 0).toInt()
        // Only the value 1 counts as playing; every other value shows the paused level.
        val playState = requester.getOrDefault("play_state", 0).toInt() == 1
        val quality = requester.getOrDefault("current_quality", Resolution.SuperHigh)

        // Drawable level 0 shows the playing state, 1 the paused state
        playPauseButton.drawable.level = if (playState) {
            0
        } else {
            1
        }
        currentPosTextView.text = TimeFormatter.format(currentPos)
        durationTextView.text = TimeFormatter.format(duration)
        // The max is set before the progress, so the position is judged against the new duration
        // rather than the old one.
        progressBar.max = duration
        progressBar.progress = currentPos
        progressBar.secondaryProgress = bufferedProgress
        // If no label exists for the quality, the method returns here and the danmaku views keep
        // their previous visibility and checked state.
        qualityChoose.setText(QualityChooser.getQualityLabels()[quality] ?: return)

        val isDanmakuEnable = requester.getOrDefault("danmaku_is_enable", false)
        if (!isDanmakuEnable) {
            danmakuToggle.visibility = View.GONE
            danmakuInputTrigger?.visibility = View.INVISIBLE
        } else {
            danmakuInputTrigger?.visibility = View.VISIBLE
            danmakuToggle.visibility = View.VISIBLE
            // The listener is removed while the stored state is applied, so restoring it
            // dispatches no show_danmaku or hide_danmaku event; it is reattached afterwards.
            danmakuToggle.setOnCheckedChangeListener(null)
            // Danmaku counts as showing when the store holds no value.
            danmakuToggle.isChecked = requester.getOrDefault("danmaku_is_showing", true)
            danmakuToggle.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Assigns every lateinit view, so it must run before any method that touches them; the ids
     * must exist in both factory layouts.
     */
    private fun refresh() {
        playPauseButton = rootView.findViewById(R.id.play)
        currentPosTextView = rootView.findViewById(R.id.time_current)
        durationTextView = rootView.findViewById(R.id.time_end)
        progressBar = rootView.findViewById(R.id.seek_bar_landscope)
        backView = rootView.findViewById(R.id.back)
        settingsView = rootView.findViewById(R.id.share)
        fullScreenView = rootView.findViewById(R.id.full_screen)
        qualityChoose = rootView.findViewById(R.id.quilty_choose)
        danmakuToggle = rootView.findViewById(R.id.danmaku_toggle)

        playPauseButton.setOnClickListener(this)
        backView.setOnClickListener(this)
        settingsView.setOnClickListener(this)
        fullScreenView.setOnClickListener(this)
        progressBar.setOnSeekBarChangeListener(this)
        qualityChoose.setOnClickListener(this)

        danmakuInputTrigger = rootView.findViewById(R.id.danmaku_input_trigger)
        danmakuInputTrigger?.setOnClickListener(this)
    }

    private fun updateSettingsIcon() {
        val imgSettings = settingsView as? ImageView
        imgSettings?.setImageDrawable(WidgetUtil.getDrawable(if (self == true) R.drawable.video_action_more_icon_light_self else R.drawable.video_action_more_icon_light))
        // In adolescent mode the settings view is hidden, and nothing in this class makes it
        // visible again.
        if (CMC.getService(IUserService::class.java).isAdolescentMode()){
            settingsView.visibility = View.GONE
        }
    }
}
