/*
 * initView builds a vertical column, centred in the header, with a zero-height top view above a 36
 * dp indeterminate spinner. The refresh layout then calls the three callbacks: one sizes the
 * header, one shows the spinner whenever the header is pulled out by any amount, and one hides the
 * spinner when the state returns to None.
 */
package com.garnomex.commonbiz.widget.smartrefresh.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.a.g
import com.scwang.smartrefresh.layout.a.i
import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * The app's pull-to-refresh header: a top spacer (subclasses push it below the status bar) over a
 * spinner that shows while the list is pulled or refreshing.
 */
open class RefreshHeaderView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : com.scwang.smartrefresh.layout.e.b(context, attrs, defStyleAttr), g {

    protected val defaultHeaderHeightDp = 60

    lateinit var topView: View
        private set

    private lateinit var progress: ProgressBar

    /**
     * initView runs from this initializer, before a subclass's constructor body and property
     * initializers, so an override must not rely on the subclass's own fields being set.
     */
    init {
        initView(context)
    }

    open fun initView(context: Context?) {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        topView = View(context)
        // With no height at first, the spinner sits at the top of the column until topView is
        // resized.
        column.addView(topView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        progress = ProgressBar(context).apply { isIndeterminate = true; visibility = INVISIBLE }
        // 36 dp, for example 108 px at density 3.
        val size = (36 * resources.displayMetrics.density).toInt()
        column.addView(progress, LinearLayout.LayoutParams(size, size).apply {
            gravity = android.view.Gravity.CENTER_HORIZONTAL
        })
        addView(column, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    /**
     * Writing the params back is what makes the view request a new layout at that height; without
     * params there is nothing to change yet.
     */
    override fun a(kernel: i, height: Int, maxDragHeight: Int) {
        // the header takes the height the layout gives it
        layoutParams?.let { it.height = height; layoutParams = it }
    }

    override fun a(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Any pull of at least one pixel shows the spinner; back at offset 0 it is hidden.
        progress.visibility = if (offset > 0) VISIBLE else INVISIBLE
    }

    override fun a(refreshLayout: j, oldState: RefreshState, newState: RefreshState) {
        // Once the layout returns to its idle None state, the spinner is hidden even if the last
        // offset callback left it visible.
        if (newState == RefreshState.None) progress.visibility = INVISIBLE
    }
}
