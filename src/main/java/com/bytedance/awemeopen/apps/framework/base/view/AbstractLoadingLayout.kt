package com.bytedance.awemeopen.apps.framework.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A layout over a list that shows one state at a time: 0 none (the list shows), 1 loading,
 * 2 error, 3 empty. Subclasses give the views of each state.
 */
abstract class AbstractLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface LoadingListener {
        fun onRetry(layout: AbstractLoadingLayout)

        fun onRefresh(layout: AbstractLoadingLayout)
    }

    protected var loadingListener: LoadingListener? = null

    var state: Int = STATE_NONE
        private set

    fun setListener(listener: LoadingListener?) {
        this.loadingListener = listener
    }

    fun setState(state: Int) {
        this.state = state
        onStateChanged(state)
    }

    protected abstract fun onStateChanged(state: Int)

    companion object {
        const val STATE_NONE = 0
        const val STATE_LOADING = 1
        const val STATE_ERROR = 2
        const val STATE_EMPTY = 3
    }
}
