/*
 * Declares the integer theme styles 0 to 7 and an IntDef annotation limited to them. Also maps a
 * raw style number onto the layouts that are supported.
 */
package com.garnomex.commonbiz.feedcore.view

import androidx.annotation.IntDef

class FeedViewType {

    @IntDef(STYLE_NONE, STYLE_SINGLE, STYLE_DOUBLE, STYLE_TRIPLE, STYLE_QUAD, STYLE_FIVE, STYLE_SIX, STYLE_SEVEN)
    annotation class ThemeStyle

    companion object {
        const val STYLE_NONE = 0
        const val STYLE_SINGLE = 1
        const val STYLE_DOUBLE = 2
        const val STYLE_TRIPLE = 3
        const val STYLE_QUAD = 4
        const val STYLE_FIVE = 5
        const val STYLE_SIX = 6
        const val STYLE_SEVEN = 7

        // 7 按三图处理，其余未列出的样式按单图处理
        fun mapStyle(style: Int): Int {
            // Worked values: 7 gives STYLE_TRIPLE (3), while 0, 1 and 6 give STYLE_SINGLE (1), and
            // so do out-of-range values such as -1 or 9. STYLE_NONE is never returned.
            return when (style) {
                2 -> STYLE_DOUBLE
                3, 7 -> STYLE_TRIPLE
                4 -> STYLE_QUAD
                5 -> STYLE_FIVE
                else -> STYLE_SINGLE
            }
        }
    }
}
