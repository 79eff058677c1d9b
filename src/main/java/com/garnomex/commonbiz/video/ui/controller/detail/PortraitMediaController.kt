/*
 * Portrait full-screen playback controls that copy player state from the listener's
 * selection-callback store into the time labels, seek bar, play button, quality label, danmaku
 * views and like view, and turn clicks, seek-bar drags and the danmaku toggle into dispatched
 * VideoEvents. Incoming events move the seek bar, drive the quality tips panel and animate likes.
 * The isSeeking flag is shared state: while it is set, bindState leaves the views alone so a drag
 * is not overwritten, and it is cleared by a touch release or a gesture_horizontal_scroll_stop
 * event. likeCount is saved by bindState and read back when a like result arrives.
 */
package com.garnomex.commonbiz.video.ui.controller.detail

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.components.quality.QualityChooser
import com.garnomex.commonbiz.video.ui.widget.tips.PlayerTipsController
import com.garnomex.commonbiz.widget.ItemLikeView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.ui.controller.BaseController
import com.garnomex.lib.videocore.ui.controller.BaseControllerInflater
import com.garnomex.lib.videocore.ui.controller.Controller
import com.ss.ttvideoengine.Resolution
import kotlin.math.abs

/**
 * 竖屏媒体播放器控制器
 */
class PortraitMediaController(view: ViewGroup, private val isSelf: Boolean? = false) : BaseController(view.context, view), View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Builds this controller from the portrait full-screen layout and passes isSelf through; its
     * id, 2, is the same value getControllerId returns.
     */
    class ControllerFactory(private val isSelf: Boolean? = false) : BaseControllerInflater() {
        override fun getId(): Int {
            return 2
        }

        override fun getLayoutId(): Int {
            return R.layout.video_layout_media_controller_portrait_fullscreen
        }

        override fun createController(view: ViewGroup): Controller {
            return PortraitMediaController(view, isSelf)
        }
    }

    override fun getControllerId(): Int {
        return 2
    }

    private lateinit var playPauseButton: ImageView
    private lateinit var currentPosTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var progressBar: SeekBar
    private lateinit var backView: View
    private lateinit var settingsView: View
    private lateinit var fullScreenView: View
    private lateinit var qualityChooseView: TextView
    private lateinit var danmakuToggle: CheckBox
    private lateinit var danmakuGroup: View
    private lateinit var itemLikeView: ItemLikeView
    /**
     * Nullable, unlike the other views, so every use goes through a safe call.
     */
    private var danmakuInputTrigger: View? = null
    /**
     * Stays null until onBeforeRefresh finds stored qualities; every call on it is a safe call, so
     * stop, reset and the other calls do nothing before then.
     */
    private var qualityPanel: PlayerTipsController? = null

    /**
     * Set by onStartTrackingTouch and seekToPosition, and cleared by onStopTrackingTouch and the
     * stop event; bindState returns at once while it is true.
     */
    private var isSeeking = false
    /**
     * Last like count read by bindState; a like result animates to this value plus or minus one,
     * so 41 becomes 42 on a like and 40 on an unlike.
     */
    private var likeCount = 0L

    init {
        // refresh must run first because applyStatusBarInset reads the lateinit backView and
        // settingsView that refresh assigns.
        refresh()
        applyStatusBarInset()
    }

    override fun onBeforeRefresh() {
        super.onBeforeRefresh()
        // Without a listener or selection callback the method returns here, so nothing is built or
        // bound.
        val state = listener?.selectionCallback ?: return
        // The panel is built only on the first refresh that has a selection callback and stored
        // qualities. If no qualities are stored, this refresh still binds, and a later refresh
        // tries again.
        if (qualityPanel == null) {
            val resolutions = state["support_qualities"] as Array<Resolution>?
            if (resolutions != null) {
                qualityPanel = PlayerTipsController()
                qualityPanel?.setResolutions(resolutions)
                // The lambda given to attach calls show() on this controller.
                qualityPanel?.attach(qualityChooseView) { show() }
            }
        }
        bindState(state)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The back and full_screen buttons both send the same half-screen event, and the share
            // button sends the settings event.
            R.id.back -> dispatchEvent(VideoEvent.create("controller_halfscreen_click"))
            R.id.share -> dispatchEvent(VideoEvent.create("controller_settings_click"))
            R.id.full_screen -> dispatchEvent(VideoEvent.create("controller_halfscreen_click"))
            R.id.play -> dispatchEvent(VideoEvent.create("controller_play_click"))
            R.id.quilty_choose -> {
                // The early return skips the trailing show(), so the controller stays hidden while
                // the quality panel is requested.
                hide()
                dispatchEvent(VideoEvent.create("quality_show_panel"))
                return
            }
            R.id.danmaku_input_trigger -> dispatchEvent(VideoEvent.create("controller_danmaku_trigger_click"))
            R.id.item_like_view -> dispatchEvent(VideoEvent.create("controller_item_like_click"))
        }
        // Every other click, whether matched or not, ends by showing the controller again.
        show()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags that began in onStartTrackingTouch are forwarded, and each sends the bar's
        // current progress; a null seekBar returns without sending anything.
        if (fromUser && isSeeking) {
            dispatchEvent(VideoEvent.create("gesture_horizontal_scroll", seekBar?.progress ?: return))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeeking = true
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_start"))
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The flag is cleared before the null check, so a null seekBar still ends seeking but
        // sends no stop event.
        isSeeking = false
        dispatchEvent(VideoEvent.create("gesture_horizontal_scroll_stop", seekBar?.progress ?: return))
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        if (event.isNamed("gesture_horizontal_scroll")) {
            // A scroll event without an Int position is ignored.
            val position = event.getArgOrNull<Int?>(0) ?: return
            seekToPosition(position)
        } else if (event.isNamed("gesture_horizontal_scroll_stop")) {
            isSeeking = false
        } else if (event.isNamed("buffering_start")) {
            qualityPanel?.onInteraction()
        } else if (event.isNamed("buffering_end")) {
            qualityPanel?.reset()
        } else if (event.isNamed("seek")) {
            qualityPanel?.resetClickHistory()
        } else if (event.isNamed("item_like_success")) {
            // A missing argument counts as an unlike, so the count is decremented.
            if (event.getArgOrNull<Boolean?>(0) ?: false) {
                itemLikeView.updateLikeWithAnimation(true, likeCount + 1)
            } else {
                itemLikeView.updateLikeWithAnimation(false, likeCount - 1)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // bindState detaches this listener while it sets isChecked, so only user toggles reach
        // this dispatch.
        dispatchEvent(VideoEvent.create(if (isChecked) {
            "show_danmaku"
        } else {
            "hide_danmaku"
        }))
    }

    override fun makeInvisible() {
        super.makeInvisible()
        // The quality panel is stopped whenever the controls become invisible or are detached.
        qualityPanel?.stop()
    }

    override fun detach(parent: ViewGroup) {
        super.detach(parent)
        qualityPanel?.stop()
    }

    private fun seekToPosition(position: Int) {
        // isSeeking is set here too, so playback refreshes do not overwrite a position that came
        // from a gesture.
        show()
        isSeeking = true
        // 接近末尾时直接吸附到最大值
        progressBar.progress = if (abs(progressBar.max - position) > 100) position else progressBar.max
        // With max 60000, position 59950 is within 100 of the end and snaps to 60000, while 59800
        // is kept as it is; the label shows the stored, snapped value.
        currentPosTextView.text = TimeFormatter.format(progressBar.progress)
    }

    private fun bindState(state: KeyValueStore) {
        // Skipping the bind during a drag keeps the thumb and time label on the user's position.
        if (isSeeking) {
            return
        }

        // 当前播放位置
        val currentProgress = state.getOrDefault("current_position", 0).toInt()
        // 视频总时长
        val duration = state.getOrDefault("duration", 0).toInt()
        // 缓冲进度
        val bufferingProgress = state.getOrDefault("buffered_progress", 0).toInt()

        // 播放/暂停状态同步
        val isPlaying = state.getOrDefault("play_state", 0).toInt() == 1

        // 清晰度同步
        val quality = state.getOrDefault("current_quality", Resolution.SuperHigh)

        // 点赞状态同步
        likeCount = state.getOrDefault("video_like_count", 0L) as Long
        val isLiked = state.getOrDefault("video_is_liked", false)

        // Level 0 is drawn while playing and level 1 otherwise; the images each level selects are
        // defined by the drawable.
        playPauseButton.drawable.level = if (isPlaying) {
            0
        } else {
            1
        }
        currentPosTextView.text = TimeFormatter.format(currentProgress)
        durationTextView.text = TimeFormatter.format(duration)
        // max is set before progress because SeekBar clamps progress to the current max, which
        // could still be the old or zero duration.
        progressBar.max = duration
        progressBar.progress = currentProgress
        progressBar.secondaryProgress = bufferingProgress
        // If the quality has no label, the method returns here and skips the danmaku and like
        // updates below.
        qualityChooseView.setText(QualityChooser.getQualityLabels()[quality] ?: return)

        // 弹幕相关状态同步
        val danmakuEnable = state.getOrDefault("danmaku_is_enable", false) as Boolean
        // The group also references item_like_view, so turning danmaku off hides the like button
        // along with the danmaku views.
        if (!danmakuEnable) {
            danmakuGroup.visibility = View.GONE
        } else {
            danmakuGroup.visibility = View.VISIBLE
            danmakuInputTrigger?.visibility = View.VISIBLE
            danmakuToggle.visibility = View.VISIBLE
            // The listener is removed while the state is restored so this programmatic change does
            // not send show_danmaku or hide_danmaku.
            danmakuToggle.setOnCheckedChangeListener(null)
            // With no stored value, danmaku is treated as showing.
            danmakuToggle.isChecked = state.getOrDefault("danmaku_is_showing", true) as Boolean
            danmakuToggle.setOnCheckedChangeListener(this)
        }
        itemLikeView.updateLikeState(isLiked, likeCount)
    }

    /**
     * Looks up every view and sets this controller as their click, seek and check listener; it
     * must run before any method that reads the lateinit fields.
     */
    private fun refresh() {
        playPauseButton = rootView.findViewById(R.id.play)
        currentPosTextView = rootView.findViewById(R.id.time_current)
        durationTextView = rootView.findViewById(R.id.time_end)
        progressBar = rootView.findViewById(R.id.seek_bar)
        backView = rootView.findViewById(R.id.back)
        settingsView = rootView.findViewById(R.id.share)
        fullScreenView = rootView.findViewById(R.id.full_screen)
        qualityChooseView = rootView.findViewById(R.id.quilty_choose)
        danmakuToggle = rootView.findViewById(R.id.danmaku_toggle)
        danmakuGroup = rootView.findViewById(R.id.danmaku_group)
        (danmakuGroup as? Group)?.referencedIds = intArrayOf(R.id.danmaku_toggle, R.id.danmaku_input_trigger, R.id.item_like_view)
        playPauseButton.setOnClickListener(this)
        backView.setOnClickListener(this)
        settingsView.setOnClickListener(this)
        fullScreenView.setOnClickListener(this)
        progressBar.setOnSeekBarChangeListener(this)
        qualityChooseView.setOnClickListener(this)
        // The input trigger is looked up with a nullable result, so a layout without it still
        // works.
        danmakuInputTrigger = rootView.findViewById(R.id.danmaku_input_trigger)
        danmakuInputTrigger?.setOnClickListener(this)
        itemLikeView = rootView.findViewById(R.id.item_like_view)
        itemLikeView.likeCountColor = Color.WHITE
        itemLikeView.setOnClickListener(this)
    }

    private fun applyStatusBarInset() {
        (settingsView as? ImageView)?.setImageDrawable(WidgetUtil.getDrawable(
            if (isSelf == true) {
                R.drawable.video_action_more_icon_light_self
            } else {
                R.drawable.video_action_more_icon_light
            }
        ))
        // In adolescent mode the settings button is hidden; the final assignment below checks the
        // mode again and sets its visibility either way.
        if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
            settingsView.visibility = View.GONE
        }
        // The status bar height is added to the existing top padding, so each call pushes the
        // button lower; only init calls this method.
        backView.setPadding(
                backView.paddingLeft,
                backView.paddingTop + UIUtils.getStatusBarHeight(context),
                backView.paddingRight,
                backView.paddingBottom
        )
        backView.visibility = View.VISIBLE

        settingsView.setPadding(
                settingsView.paddingLeft,
                settingsView.paddingTop + UIUtils.getStatusBarHeight(context),
                settingsView.paddingRight,
                settingsView.paddingBottom
        )
        settingsView.visibility = if (CMC.getService(IUserService::class.java).isAdolescentMode()) View.GONE else View.VISIBLE
    }

}
