/*
 * Holds a group's menu items and vertical padding, which defaults to 16 dp rounded to pixels, so
 * density 2.0 gives 32.
 */
package com.garnomex.design.sharedialog

import com.garnomex.lib.base.App

data class MenuGroup(
    val menuItems: List<MenuItem>? = null,
    internal val paddingTop: Int = (App.context().resources.displayMetrics.density * 16 + 0.5f).toInt(),
    internal val paddingBottom: Int = (App.context().resources.displayMetrics.density * 16 + 0.5f).toInt()
)
