package com.garnomex.commonbiz.video.components.gesture

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The brightness bar the gesture component shows while a vertical swipe changes the window's
 * brightness (written from its caller): a level from 0 to 1.
 */
class VideoLightBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    private var light = 0f
    private var swipeStart = -1f

    init {
        max = 100
    }

    fun getLight(): Float = light

    fun setLight(value: Float) {
        light = value.coerceIn(0f, 1f)
        progress = (light * 100).toInt()
    }

    /** dy is the share of the view's height swiped since the gesture began (upwards positive). */
    fun adjustLight(dy: Float) {
        if (swipeStart < 0) {
            swipeStart = light
        }
        setLight(swipeStart + dy)
    }

    fun showLightBar() {
        visibility = View.VISIBLE
    }

    fun hideLightBar() {
        swipeStart = -1f
        visibility = View.GONE
    }
}
