/*
 * Draws a toggle switch as a track view with a round thumb view laid over it, sized and colored
 * from XML attributes with dp defaults. Construction reads the attributes, then adds the track and
 * the thumb, and the thumb's position depends on the track width already read. A click anywhere on
 * the container flips the internal checked flag, updates both child views and tells the listener
 * the new direction. setBottomPanelSwitchState changes the same state without telling the
 * listener.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.panelswitch

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.sdk.feed.core.widget.panel.toggle.BottomPanelSwitchThumbView
import com.bytedance.awemeopen.sdk.feed.core.widget.panel.toggle.BottomPanelSwitchTrackView
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.util.ScreenUtils

class BottomPanelSwitch constructor(
    context: Context, attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {
    interface SwitchListener {
        fun onTurnOn()
        fun onTurnOff()
    }

    /**
     * thumbMarginPx is evaluated once, when the companion is first used, through the application
     * context from AppHolder rather than this view's context.
     */
    companion object DpHelper {
        val thumbMarginPx: Int = dpToPix(2f).toInt()

        private fun dpToPix(dp: Float): Float =
            ScreenUtils.dpToPx(AppHolder.getApplication(), dp).toFloat()
    }

    /**
     * Both child views are created lazily on first access, which happens during init inside
     * setupTrack and setupThumb.
     */
    private val bottomPanelSwitchTrackView: BottomPanelSwitchTrackView by lazy {
        BottomPanelSwitchTrackView(context)
    }
    private val bottomPanelSwitchThumbView: BottomPanelSwitchThumbView by lazy {
        BottomPanelSwitchThumbView(context)
    }

    private var switchListener: SwitchListener? = null
    /**
     * Starts true; the click handler branches on the old value and flips it only after updating
     * the views.
     */
    private var checked = true
    private var trackWidth = 0f
    private var trackHeight = 0f
    private var trackTurnOnColor = 0
    private var trackTurnOffColor = 0
    private var trackCorner = 0f
    private var thumbRadius = 0f
    private var thumbColor = 0

    init {
        // get attributes
        context.obtainStyledAttributes(attributeSet, R.styleable.BottomPanelSwitch).apply {
            trackWidth =
                getDimension(R.styleable.BottomPanelSwitch_track_width, dpToPix(43f))
            trackHeight =
                getDimension(R.styleable.BottomPanelSwitch_track_height, dpToPix(25f))
            trackTurnOnColor =
                getColor(R.styleable.BottomPanelSwitch_track_turn_on_color, Color.RED)
            trackTurnOffColor =
                getColor(R.styleable.BottomPanelSwitch_track_turn_off_color, Color.GRAY)
            trackCorner =
                getDimension(R.styleable.BottomPanelSwitch_track_corner, dpToPix(44f))
            /** thumb attributes */
            thumbRadius =
                getDimension(R.styleable.BottomPanelSwitch_thumb_radius, dpToPix(10.5f))
            thumbColor = getColor(R.styleable.BottomPanelSwitch_thumb_color, Color.WHITE)
            recycle()
        }

        /** set track and thumb */
        setupTrack(trackWidth, trackHeight, trackTurnOnColor, trackTurnOffColor, trackCorner)
        setupThumb(thumbColor, thumbRadius)

        /** set listener */
        setOnClickListener {
            // A click while checked turns the views off and calls onTurnOff, and checked then
            // becomes false.
            if (checked) {
                turnOff()
                switchListener?.onTurnOff()
            } else {
                turnOn()
                switchListener?.onTurnOn()
            }

            checked = !checked
        }
    }

    fun setBottomPanelSwitchState(state: Boolean) {
        // Updates the flag and both views directly and never calls the listener.
        checked = state
        bottomPanelSwitchTrackView.setTrackState(state)
        bottomPanelSwitchThumbView.setThumbState(state)
    }

    fun setSwitchListener(l: SwitchListener?) {
        this.switchListener = l
    }

    private fun turnOff() {
        bottomPanelSwitchTrackView.applyOffColor()
        bottomPanelSwitchThumbView.turnOn()
    }

    private fun turnOn() {
        bottomPanelSwitchTrackView.applyOnColor()
        bottomPanelSwitchThumbView.turnOff()
    }

    private fun setupTrack(
        trackWidth: Float, trackHeight: Float, trackTurnOnColor: Int, trackTurnOffColor: Int, trackCorner: Float
    ) {
        bottomPanelSwitchTrackView.configure(
            trackTurnOnColor, trackTurnOffColor, trackCorner
        )

        // The track is added before the thumb, so the thumb is drawn above it.
        LayoutParams(
            trackWidth.toInt(), trackHeight.toInt()
        ).also { addView(bottomPanelSwitchTrackView, it) }
    }

    private fun setupThumb(thumbColor: Int, thumbRadius: Float) {
        val width = thumbRadius * 2
        // Right-aligns the thumb inside the track, leaving the margin. If a dp is 2 px, the
        // defaults give trackWidth 86, margin 4 and width 42, so left = 86 - 4 - 42 = 40. This
        // reads the trackWidth field, so it must run after the attributes are read.
        val left = trackWidth - DpHelper.thumbMarginPx - width
        bottomPanelSwitchThumbView.setup(
            thumbColor,
            thumbRadius,
            left.toInt(),
            DpHelper.thumbMarginPx
        )

        LayoutParams(
            width.toInt(), width.toInt()
        ).also {
            it.setMarginStart(left.toInt())
            it.topMargin = DpHelper.thumbMarginPx
            addView(bottomPanelSwitchThumbView, it)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true keeps every touch in this container's own handling, so the click listener
        // fires here and the child views receive no touches.
        return true
    }
}
