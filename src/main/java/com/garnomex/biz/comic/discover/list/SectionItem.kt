/*
 * Describes a section header: iconRes and actionId stay -1 for none, and bottomMargin defaults to
 * 16dp converted to pixels.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

class SectionItem {
    var title: String? = null
    var subtitle: String? = null
    var iconRes: Int = -1
    var spin: Boolean = false
    var actionId: Int = -1
    var bottomMargin: Int = UIUtils.dip2px(16, App.context())
}
