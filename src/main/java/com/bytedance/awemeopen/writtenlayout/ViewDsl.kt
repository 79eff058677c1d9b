/*
 * Holds shared helpers for written layouts: dp conversion, visibility toggles, chainable
 * layout-param setters and a plain View builder. Each param setter changes and returns the same
 * object with its concrete type T, so calls like matchWidth().dpHeight(8f).margins(0, 0, 0, 0)
 * chain without casts. The infix width and height read as "lp width 100". Pixel sizes come from
 * DensityUtil or from dimension resources, through the interface's context.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes

interface ViewDsl {
    val context: Context

    /**
     * Widens the int so both overloads share one conversion path.
     */
    fun dpToPx(dp: Int) = dpToPx(dp.toFloat())
    fun dpToPx(dp: Float) = DensityUtil.instance.dpToPx(context, dp)

    /**
     * Returns the view itself so the call can be chained.
     */
    fun View.gone(): View {
        visibility = View.GONE
        return this
    }

    fun View.visible(): View {
        visibility = View.VISIBLE
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.warpWidth(): T {
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.matchWidth(): T {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.dimenWidth(@DimenRes id: Int): T {
        // getDimensionPixelOffset truncates the scaled size to an int, so 10.7px becomes 10.
        this.width = context.resources.getDimensionPixelOffset(id)
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.dpWidth(dp: Float): T {
        this.width = DensityUtil.instance.dpToPx(context, dp)
        return this
    }

    infix fun <T : ViewGroup.LayoutParams> T.width(width: Int): T {
        this.width = width
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.warpHeight(): T {
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.matchHeight(): T {
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.dimenHeight(@DimenRes id: Int): T {
        this.height = context.resources.getDimensionPixelOffset(id)
        return this
    }

    fun <T : ViewGroup.LayoutParams> T.dpHeight(dp: Float): T {
        this.height = DensityUtil.instance.dpToPx(context, dp)
        return this
    }

    infix fun <T : ViewGroup.LayoutParams> T.height(height: Int): T {
        this.height = height
        return this
    }

    fun <T : ViewGroup.MarginLayoutParams> T.margins(left: Int, top: Int, right: Int, bottom: Int): T {
        setMargins(left, top, right, bottom)
        return this
    }

    /**
     * Runs any block on the params, for fields the named setters do not cover, and still returns
     * them for chaining.
     */
    fun <T : ViewGroup.LayoutParams> T.custom(init: T.() -> Unit): T {
        init.invoke(this)
        return this
    }

    fun View.onClick(handler: (View) -> Unit) {
        setOnClickListener {
            handler.invoke(it)
        }
    }

    /**
     * The block runs before the view is added. lparams is passed to addView, so it becomes the
     * view's params even if the block set others. The return inside let exits view itself.
     */
    fun ViewGroup.view(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (View.() -> Unit)? = null
    ): View =
        View(this.context)
            .let {
                if (id != null) {
                    it.id = id
                }
                function?.invoke(it)
                addView(it, lparams)
                return it
            }

    fun ViewGroup.view(
        lparams: ViewGroup.LayoutParams,
        function: (View.() -> Unit)? = null,
    ) =
        view(null, lparams, function)


}
