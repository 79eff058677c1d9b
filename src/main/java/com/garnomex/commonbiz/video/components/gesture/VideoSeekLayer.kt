package com.garnomex.commonbiz.video.components.gesture

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.garnomex.lib.base.formatter.TimeFormatter

/**
 * The seek target the gesture component shows while a horizontal swipe seeks (written from its
 * caller): the target and the duration, with the direction.
 */
class VideoSeekLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun updateProgress(position: Int, duration: Int, forward: Boolean) {
        visibility = View.VISIBLE
        text = (if (forward) ">> " else "<< ") + TimeFormatter.format(position.toLong()) + " / " + TimeFormatter.format(duration.toLong())
    }

    fun hideSeekLayer() {
        visibility = View.GONE
    }
}
