/*
 * Supplies the video pager's tab titles, which are read once from the app's string resources the
 * first time the object is used.
 */
package com.garnomex.biz.item.detail.view.section.video

import com.garnomex.biz.item.R
import com.garnomex.lib.base.App

object VideoTabNames {
    private val TAB_NAMES = arrayOf(App.context().getString(R.string.item_simple_intro))

    val tabNames: Array<String>
        get() = TAB_NAMES
}
