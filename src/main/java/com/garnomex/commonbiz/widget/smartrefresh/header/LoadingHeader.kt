package com.garnomex.commonbiz.widget.smartrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.a.g
import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * The refresh header of the shared refresh lists: a spinner in the middle of the pulled-down space that turns while
 * refreshing and is hidden the rest of the time.
 */
class LoadingHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    com.scwang.smartrefresh.layout.e.b(context, attrs, defStyleAttr), g {

    private val progress = ProgressBar(context).apply { isIndeterminate = true }

    init {
        val size = (36 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT) })
        gravity = Gravity.CENTER
        progress.visibility = INVISIBLE
    }

    override fun a(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        progress.visibility = if (offset > 0) VISIBLE else INVISIBLE
    }

    override fun a(refreshLayout: j, oldState: RefreshState, newState: RefreshState) {
        if (newState == RefreshState.None) progress.visibility = INVISIBLE
    }
}
