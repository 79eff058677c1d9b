/*
 * Builds ScrollViews for layouts written in code, either detached through newScrollView or added
 * to a parent through scrollView, and supplies FrameLayout params for the scroll view's own
 * children. Each builder creates the view from the interface's context, sets the optional id,
 * assigns lparams and only then runs the block, so the block can still adjust those params.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView

interface ScrollViewDsl {
    val context: Context

    /**
     * Both sides wrap content. The optional block then edits this same params object before it is
     * returned.
     */
    fun ScrollView.wrapLparams(function: (FrameLayout.LayoutParams.() -> Unit)? = null): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            function?.invoke(it)
        }
    }

    fun ScrollView.matchLparams(function: (FrameLayout.LayoutParams.() -> Unit)? = null): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
            function?.invoke(it)
        }
    }

    fun newScrollView(id: Int? = null, lparams: ViewGroup.LayoutParams, function: (ScrollView.() -> Unit)? = null) =
        ScrollView(context).also {
            id?.apply { it.id = this }
            it.layoutParams = lparams
            function?.invoke(it)
        }

    fun newScrollView(lparams: ViewGroup.LayoutParams, function: (ScrollView.() -> Unit)? = null) =
        newScrollView(null, lparams, function)

    /**
     * Adds the scroll view to this parent only after it is fully configured, and keeps the params
     * already set on it.
     */
    fun ViewGroup.scrollView(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (ScrollView.() -> Unit)? = null
    ) =
        newScrollView(id, lparams, function).also {
            this.addView(it)
        }

    fun ViewGroup.scrollView(
        lparams: ViewGroup.LayoutParams,
        function: (ScrollView.() -> Unit)? = null
    ) =
        scrollView(null, lparams, function)
}
