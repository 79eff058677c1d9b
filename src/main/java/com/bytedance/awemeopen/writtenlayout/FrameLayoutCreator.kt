/*
 * Builds FrameLayout containers and FrameLayout params for layouts written in code. newFrameLayout
 * creates the layout from the interface's context, sets the optional id and the params, then runs
 * the setup block. frameLayout does the same and adds the result to the receiving ViewGroup.
 * wrapLparams and matchLparams return wrap- or match-sized params after an optional adjusting
 * block.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

interface FrameLayoutCreator {
    val context: Context

    /**
     * 构建LayoutParams
     */
    fun FrameLayout.wrapLparams(
        function: (FrameLayout.LayoutParams.() -> Unit)? = null
    ): FrameLayout.LayoutParams {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        function?.invoke(lp)
        return lp
    }

    fun FrameLayout.matchLparams(
        function: (FrameLayout.LayoutParams.() -> Unit)? = null
    ): FrameLayout.LayoutParams {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        function?.invoke(lp)
        return lp
    }

    fun newFrameLayout(
        params: ViewGroup.LayoutParams,
        function: (FrameLayout.() -> Unit)? = null,
    ): FrameLayout {
        return newFrameLayout(null, params, function)
    }

    fun newFrameLayout(
        id: Int? = null,
        params: ViewGroup.LayoutParams,
        function: (FrameLayout.() -> Unit)? = null,
    ): FrameLayout {
        val layout = FrameLayout(context)
        if (id != null) {
            layout.id = id
        }
        // Params are set before the block, so the block may change them, and a later addView
        // without params uses them.
        layout.layoutParams = params
        function?.invoke(layout)
        return layout
    }

    fun ViewGroup.frameLayout(
        params: ViewGroup.LayoutParams,
        function: (FrameLayout.() -> Unit)? = null,
    ): FrameLayout {
        return frameLayout(null, params, function)
    }

    fun ViewGroup.frameLayout(
        id: Int? = null,
        params: ViewGroup.LayoutParams,
        function: (FrameLayout.() -> Unit)? = null,
    ): FrameLayout {
        // This uses the interface's context, not the receiver's, and attaches the layout only
        // after its block has built any children.
        val layout = newFrameLayout(id, params, function)
        this.addView(layout)
        return layout
    }
}
