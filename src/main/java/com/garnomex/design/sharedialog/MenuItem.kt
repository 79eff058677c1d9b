/*
 * Describes one menu entry, where a true result from onClick makes the menu dismiss.
 */
package com.garnomex.design.sharedialog

import android.graphics.drawable.Drawable

data class MenuItem(
    val title: String = "",
    val imageDrawable: Drawable? = null,
    val imageUrl: String = "",
    val onClick: (() -> Boolean)? = null
)
