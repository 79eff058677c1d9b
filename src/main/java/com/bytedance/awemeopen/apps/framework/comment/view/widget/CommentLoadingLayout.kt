/*
 * Shows one of four looks, depending on the state passed to onStateChanged. A progress bar appears
 * while loading. One message view shows either a tap-to-retry text or the empty-list text. The
 * whole layout is hidden when there is nothing to show.
 */
package com.bytedance.awemeopen.apps.framework.comment.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.AbstractLoadingLayout

/**
 * The comment list's loading layout: a progress bar while loading, a tap-to-retry text on error,
 * the empty text when there is no comment; nothing in state 0.
 */
class CommentLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractLoadingLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A tap asks for a retry only in the error state; tapping the empty message does nothing.
        messageView.setOnClickListener {
            if (state == STATE_ERROR) {
                loadingListener?.onRetry(this)
            }
        }
        // The layout starts with the loading look as soon as it is built, before any state is set
        // from outside.
        onStateChanged(STATE_LOADING)
    }

    /**
     * The message view's text changes only in the error and empty states. In other states it keeps
     * its last text, but it is hidden.
     */
    override fun onStateChanged(state: Int) {
        visibility = if (state == STATE_NONE) View.GONE else View.VISIBLE
        progressBar.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        messageView.visibility = if (state == STATE_ERROR || state == STATE_EMPTY) View.VISIBLE else View.GONE
        if (state == STATE_ERROR) {
            messageView.setText(R.string.aos_load_status_click_retry)
        } else if (state == STATE_EMPTY) {
            messageView.setText(R.string.aos_comment_list_empty)
        }
    }
}
