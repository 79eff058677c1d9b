package com.bytedance.awemeopen.apps.framework.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/** The notes beside a playing music cover: one note rises and fades every interval while the animation runs. */
class PeriscopeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IPeriscopeView {
    private var interval = 0L

    private val addNote = object : Runnable {
        override fun run() {
            val size = (8 * resources.displayMetrics.density).toInt()
            val note = View(context).apply { setBackgroundColor(0xFFFFFFFF.toInt()) }
            addView(note, LayoutParams(size, size, Gravity.BOTTOM or Gravity.START))
            note.animate().translationY(-height.toFloat()).alpha(0f).setDuration(interval)
                .withEndAction { removeView(note) }
            postDelayed(this, interval)
        }
    }

    override fun startAnimation(delay: Int, interval: Int) {
        stopAnimation()
        this.interval = interval.toLong()
        postDelayed(addNote, delay.toLong())
    }

    override fun stopAnimation() {
        removeCallbacks(addNote)
    }
}
