/*
 * The 48 dp cover edge in pixels, computed once; GameInfoCard sizes cover decoding with it.
 */
package com.garnomex.commonbiz.widget.infocard

import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

object InfoCardSizes {
    private val COVER_SIZE = UIUtils.dip2px(48, App.context())

    val minHeight: Int
        get() = COVER_SIZE
}
