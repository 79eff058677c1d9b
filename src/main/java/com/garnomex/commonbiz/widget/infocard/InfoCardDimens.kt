/*
 * Holds 48 dp in pixels, computed once from the app context on first use.
 */
package com.garnomex.commonbiz.widget.infocard

import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

object InfoCardDimens {
    private val MIN_HEIGHT = UIUtils.dip2px(48, App.context())

    val minHeight: Int
        get() = MIN_HEIGHT
}
