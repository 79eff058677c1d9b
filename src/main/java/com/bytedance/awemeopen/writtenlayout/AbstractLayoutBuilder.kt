/*
 * A subclass implements createView(), and the lazy view property runs it on first access and
 * caches the tree. Parent-first adapters carry @JvmName, giving each a JVM name of its own apart
 * from the DSL extension it forwards to.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The same builder under the name some layouts extend. */
typealias WrittenLayout = AbstractLayoutBuilder

/**
 * A view tree written in code: a subclass builds it in createView(), and view builds it once.
 * Besides the DSL's extension forms it takes the plain forms its layouts call, with the parent or
 * the params as first argument.
 */
abstract class AbstractLayoutBuilder(context: Context?) : ViewDsl, TextViewDsl, ImageViewCreator,
    FrameLayoutCreator, LinearLayoutBuilder, RelativeLayoutBuilder {

    /**
     * requireNotNull throws IllegalArgumentException at construction on a null context, so the DSL
     * never sees null.
     */
    override val context: Context = requireNotNull(context)

    /**
     * The default lazy is synchronized, so createView runs once even if two threads read view, and
     * later reads return the same View.
     */
    val view: View by lazy { createView() }

    val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

    val Int.dp: Int get() = dpToPx(this)

    abstract fun createView(): View

    fun getView3(): View = view

    fun matchLayoutParams() = ViewGroup.MarginLayoutParams(matchParent, matchParent)

    /**
     * The receiver is unused: any LinearLayout gets new WRAP_CONTENT params. By contrast, lparams
     * goes through the DSL's wrapLparams.
     */
    fun LinearLayout.lParams() = LinearLayout.LayoutParams(wrapContent, wrapContent)

    fun LinearLayout.lparams(function: (LinearLayout.LayoutParams.() -> Unit)? = null) = wrapLparams(function)

    fun linear(orientation: Int, lparams: ViewGroup.LayoutParams, function: (LinearLayout.() -> Unit)? = null) =
        newLinearLayout(orientation, lparams, function)

    /**
     * The configuration block runs before addView, so properties are set before the child joins
     * the parent. The child is returned for chaining.
     */
    fun <T : View> ViewGroup.add(view: T, lp: ViewGroup.LayoutParams, function: (T.() -> Unit)? = null): T =
        view.also {
            function?.invoke(it)
            addView(it, lp)
        }

    /**
     * Sets the id before the caller's block, so that block can read or override it.
     */
    fun <T : View> ViewGroup.add(id: Int, view: T, lp: ViewGroup.LayoutParams, function: (T.() -> Unit)? = null): T =
        add(view, lp) {
            this.id = id
            function?.invoke(this)
        }

    @JvmName("addChild")
    fun <T : View> add(parent: ViewGroup, child: T, lp: ViewGroup.LayoutParams, function: (T.() -> Unit)? = null): T =
        parent.add(child, lp, function)

    @JvmName("wrapLinearLparams")
    fun wrapLparams(parent: LinearLayout, function: (LinearLayout.LayoutParams.() -> Unit)? = null) =
        parent.wrapLparams(function)

    @JvmName("wrapFrameLparams")
    fun wrapLparams(parent: FrameLayout, function: (FrameLayout.LayoutParams.() -> Unit)? = null) =
        parent.wrapLparams(function)

    @JvmName("marginsOf")
    fun <T : ViewGroup.MarginLayoutParams> margins(lp: T, left: Int, top: Int, right: Int, bottom: Int): T =
        lp.margins(left, top, right, bottom)

    @JvmName("dpWidthOf")
    fun <T : ViewGroup.LayoutParams> dpWidth(lp: T, dp: Float): T = lp.dpWidth(dp)

    @JvmName("dpHeightOf")
    fun <T : ViewGroup.LayoutParams> dpHeight(lp: T, dp: Float): T = lp.dpHeight(dp)

    /** The width in dp (the params' other dp setter beside dpHeight). */
    fun <T : ViewGroup.LayoutParams> T.withWeight(dp: Float): T = dpWidth(dp)

    /**
     * Mind the receiver: lp.withWeight(1f) reaches the extension above and calls dpWidth(1f). Only
     * withWeight(lp, 1f) sets the weight.
     */
    fun <T : ViewGroup.LayoutParams> T.withHeight(dp: Float): T = dpHeight(dp)

    fun <T : ViewGroup.LayoutParams> T.wrapHeight(): T = warpHeight()

    /** The share of a linear layout's spare room. */
    fun withWeight(lp: LinearLayout.LayoutParams, weight: Float) = lp.apply { this.weight = weight }

    @JvmName("createImageViewIn")
    fun createImageView(parent: ViewGroup, lparams: ViewGroup.LayoutParams, function: (ImageView.() -> Unit)? = null) =
        parent.createImageView(lparams, function)

    fun ViewGroup.imageView(lparams: ViewGroup.LayoutParams, function: (ImageView.() -> Unit)? = null) =
        createImageView(lparams, function)

    @JvmName("textViewIn")
    fun textView(parent: ViewGroup, lparams: ViewGroup.LayoutParams, function: (TextView.() -> Unit)? = null) =
        parent.textView(lparams, function)

    /**
     * Keeps the current family and asks for bold, which setTypeface(tf, style) fakes if the family
     * has no bold face.
     */
    fun TextView.bold() = setTypeface(typeface, Typeface.BOLD)
}
