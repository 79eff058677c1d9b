/*
 * Builds LinearLayout views in code for any class that supplies a Context. Layout-param helpers
 * create WRAP_CONTENT or MATCH_PARENT params and adjust them through chained apply calls.
 * newLinearLayout makes a detached layout, and ViewGroup.linearLayout builds one the same way and
 * then adds it to the receiver group.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

interface LinearLayoutBuilder {

    val context: Context

    /**
     * Gravity is assigned, not combined, so centerHorizontal() followed by centerVertical() leaves
     * only CENTER_VERTICAL.
     */
    fun LinearLayout.LayoutParams.centerHorizontal() = apply {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun LinearLayout.LayoutParams.weight(weight: Float) =
        apply {
            this.weight = weight
        }

    fun LinearLayout.wrapLparams(
        function: (LinearLayout.LayoutParams.() -> Unit)? = null
    ): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            function?.invoke(this)
        }

    fun LinearLayout.matchLparams(
        function: (LinearLayout.LayoutParams.() -> Unit)? = null
    ): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            function?.invoke(this)
        }

    fun LinearLayout.LayoutParams.centerVertical() = apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Orientation and params are set before the caller's block runs, so the block can read or
     * override them. The id is applied only when it is non-null.
     */
    fun newLinearLayout(
        id: Int? = null,
        orientation: Int,
        lparams: ViewGroup.LayoutParams,
        function: (LinearLayout.() -> Unit)? = null
    ): LinearLayout =
        LinearLayout(this@LinearLayoutBuilder.context).apply {
            this.orientation = orientation
            layoutParams = lparams
            id?.let {
                this.id = it
            }
            function?.invoke(this)
        }

    /**
     * Without a leading id, orientation can be passed positionally. This overload delegates with a
     * null id.
     */
    fun newLinearLayout(
        orientation: Int,
        lparams: ViewGroup.LayoutParams,
        function: (LinearLayout.() -> Unit)? = null
    ): LinearLayout {
        return newLinearLayout(null, orientation, lparams, function)
    }

    /**
     * addView(it) uses the params already stored on the child, and the child is returned for
     * further setup.
     */
    fun ViewGroup.linearLayout(
        id: Int? = null,
        orientation: Int,
        lparams: ViewGroup.LayoutParams,
        function: (LinearLayout.() -> Unit)? = null
    ): LinearLayout = newLinearLayout(id, orientation, lparams, function).also { addView(it) }

    fun ViewGroup.linearLayout(
        orientation: Int,
        lparams: ViewGroup.LayoutParams,
        function: (LinearLayout.() -> Unit)? = null
    ): LinearLayout {
        return linearLayout(null, orientation, lparams, function)
    }

}
