/*
 * Builds ConstraintLayout containers and their params for layouts written in code.
 * newConstraintLayout creates the layout from the interface's context, sets the optional id and
 * the params, then runs the setup block. The ViewGroup extension calls it and adds the result to
 * the receiver. wrapLparams and matchLparams return wrap- or match-sized params after an optional
 * adjusting block.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

interface ConstraintLayoutCreator {
    /**
     * The extension builders below take their context from this property, not from the receiving
     * parent.
     */
    val context: Context;
    /**
     * 创建一个LayoutParams
     */
    fun ConstraintLayout.wrapLparams(
            function: (ConstraintLayout.LayoutParams.() -> Unit)? = null
    ): ConstraintLayout.LayoutParams {
        val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        function?.invoke(lp)
        return lp
    }

    fun newConstraintLayout(
            params: ViewGroup.LayoutParams,
            function: (ConstraintLayout.() -> Unit)? = null,
    ): ConstraintLayout {
        return newConstraintLayout(null, params, function)
    }

    fun newConstraintLayout(
            id: Int? = null,
            params: ViewGroup.LayoutParams,
            function: (ConstraintLayout.() -> Unit)? = null,
    ): ConstraintLayout {
        val layout = ConstraintLayout(context)
        if (id != null) {
            layout.id = id
        }
        // Params are set before the block runs, so the block can read or change layoutParams.
        layout.layoutParams = params
        function?.invoke(layout)
        return layout
    }

    fun ConstraintLayout.matchLparams(
            function: (ConstraintLayout.LayoutParams.() -> Unit)? = null
    ): ConstraintLayout.LayoutParams {
        val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        function?.invoke(lp)
        return lp
    }

    fun ViewGroup.constraintLayout(
            params: ViewGroup.LayoutParams,
            function: (ConstraintLayout.() -> Unit)? = null,
    ): ConstraintLayout {
        return constraintLayout(null, params, function)
    }

    fun ViewGroup.constraintLayout(
            id: Int? = null,
            params: ViewGroup.LayoutParams,
            function: (ConstraintLayout.() -> Unit)? = null,
    ): ConstraintLayout {
        val layout = newConstraintLayout(id, params, function)
        // addView without params keeps the layoutParams already set in newConstraintLayout, and
        // the block has already built any children.
        this.addView(layout)
        return layout
    }
}
