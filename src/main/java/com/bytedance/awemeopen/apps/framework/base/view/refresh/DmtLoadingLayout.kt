package com.bytedance.awemeopen.apps.framework.base.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A centred progress bar; setProgressBarInfo sets its size in pixels.
 */
class DmtLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setProgressBarInfo(size: Int) {
        progressBar.layoutParams = LayoutParams(size, size, Gravity.CENTER)
    }
}
