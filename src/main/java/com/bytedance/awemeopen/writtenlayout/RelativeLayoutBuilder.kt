/*
 * Builds RelativeLayout views in code for any class that supplies a Context. Extension helpers on
 * RelativeLayout.LayoutParams add positioning rules and return the same params, so they chain
 * inside wrapLparams or matchLparams blocks. newRelativeLayout makes a detached layout, and
 * ViewGroup.relativeLayout also adds it to the receiver group.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

interface RelativeLayoutBuilder {

    val context: Context

    /**
     * Each helper adds a rule to the params instead of replacing earlier ones. Chaining
     * centerHorizontal().alignParentBottom() keeps both rules.
     */
    fun RelativeLayout.LayoutParams.centerHorizontal() = apply {
        addRule(RelativeLayout.CENTER_HORIZONTAL)
    }

    fun RelativeLayout.LayoutParams.centerInParent() = apply {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    }

    fun RelativeLayout.LayoutParams.centerVertical() = apply {
        addRule(RelativeLayout.CENTER_VERTICAL)
    }

    fun RelativeLayout.LayoutParams.alignParentBottom() = apply {
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    }

    fun RelativeLayout.LayoutParams.alignParentTop() = apply {
        addRule(RelativeLayout.ALIGN_PARENT_TOP)
    }

    /**
     * RIGHT and LEFT are absolute sides, not start/end, so these rules do not flip in
     * right-to-left layouts.
     */
    fun RelativeLayout.LayoutParams.alignParentRight() = apply {
        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    }

    fun RelativeLayout.LayoutParams.alignParentLeft() = apply {
        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    }

    /**
     * RelativeLayout resolves anchorId against its own children. The anchor view must carry that
     * id, for example one built with the id argument of relativeLayout.
     */
    fun RelativeLayout.LayoutParams.leftOf(anchorId: Int) = apply {
        addRule(RelativeLayout.LEFT_OF, anchorId)
    }

    fun RelativeLayout.LayoutParams.rightOf(anchorId: Int) = apply {
        addRule(RelativeLayout.RIGHT_OF, anchorId)
    }

    fun RelativeLayout.LayoutParams.above(anchorId: Int) = apply {
        addRule(RelativeLayout.ABOVE, anchorId)
    }

    fun RelativeLayout.LayoutParams.below(anchorId: Int) = apply {
        addRule(RelativeLayout.BELOW, anchorId)
    }

    fun RelativeLayout.LayoutParams.alignBaseline(anchorId: Int) = apply {
        addRule(RelativeLayout.ALIGN_BASELINE, anchorId)
    }

    fun RelativeLayout.LayoutParams.alignLeft(anchorId: Int) = apply {
        addRule(RelativeLayout.ALIGN_LEFT, anchorId)
    }

    fun RelativeLayout.LayoutParams.alignTop(anchorId: Int) = apply {
        addRule(RelativeLayout.ALIGN_TOP, anchorId)
    }

    fun RelativeLayout.LayoutParams.alignRight(anchorId: Int) = apply {
        addRule(RelativeLayout.ALIGN_RIGHT, anchorId)
    }

    fun RelativeLayout.LayoutParams.alignBottom(anchorId: Int) = apply {
        addRule(RelativeLayout.ALIGN_BOTTOM, anchorId)
    }

    fun RelativeLayout.wrapLparams(
        function: (RelativeLayout.LayoutParams.() -> Unit)? = null
    ): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The block runs on freshly built params, so any rules it adds apply only to the child
            // that receives them.
            function?.invoke(this)
        }

    fun RelativeLayout.matchLparams(
        function: (RelativeLayout.LayoutParams.() -> Unit)? = null
    ): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            function?.invoke(this)
        }

    fun newRelativeLayout(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (RelativeLayout.() -> Unit)? = null
    ): RelativeLayout =
        RelativeLayout(this@RelativeLayoutBuilder.context).apply {
            // The id is set only when non-null, then the params are set, then the caller's block
            // runs. The block can therefore add children or override either value.
            id?.let {
                this.id = it
            }
            layoutParams = lparams
            function?.invoke(this)
        }

    /**
     * Without a leading id, params can be passed positionally. This overload delegates with a null
     * id.
     */
    fun newRelativeLayout(
        lparams: ViewGroup.LayoutParams,
        function: (RelativeLayout.() -> Unit)? = null
    ): RelativeLayout {
        return newRelativeLayout(null, lparams, function)
    }

    /**
     * addView(it) relies on the params that newRelativeLayout stored, and the new layout is
     * returned for further setup.
     */
    fun ViewGroup.relativeLayout(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (RelativeLayout.() -> Unit)? = null
    ): RelativeLayout = newRelativeLayout(id, lparams, function).also { addView(it) }

    fun ViewGroup.relativeLayout(
        lparams: ViewGroup.LayoutParams,
        function: (RelativeLayout.() -> Unit)? = null
    ): RelativeLayout {
        return relativeLayout(null, lparams, function)
    }

}
