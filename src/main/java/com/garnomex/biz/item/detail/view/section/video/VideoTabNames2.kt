/*
 * Builds the two tab titles, intro first and comment second, from app string resources and shares
 * one mutable array.
 */
package com.garnomex.biz.item.detail.view.section.video

import com.garnomex.biz.item.R
import com.garnomex.lib.base.App

object VideoTabNames2 {

    private val TAB_NAMES = arrayOf(
            App.context().getString(R.string.item_simple_intro),
            App.context().getString(R.string.comment)
    )

    /**
     * Returns the same array each time, so a caller that writes into it changes the title every
     * other reader sees.
     */
    val tabNames: Array<String> get() = TAB_NAMES
}
