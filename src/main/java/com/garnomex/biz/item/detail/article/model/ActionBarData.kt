/*
 * Holds two mutable flags; as a data class, its equality and copy cover both.
 */
package com.garnomex.biz.item.detail.article.model

import com.bytedance.hotfix.base.ChangeQuickRedirect

data class ActionBarData(
        var showReportTip: Boolean,
        var isFocus: Boolean
) {
    companion object {

        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null

    }
}
