package com.bytedance.awemeopen.apps.framework.base.view

import android.view.View

/**
 * What a folding text view tells its owner: a tap on the text, a tap on the expand label, and
 * whether the text was folded when first shown.
 */
interface ExpandListener {
    fun onTap(v: View)

    fun onExpand(v: View)

    fun onStateChanged(folded: Boolean)
}
