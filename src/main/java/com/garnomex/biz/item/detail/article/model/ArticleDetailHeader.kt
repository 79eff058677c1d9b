/*
 * Holds optional author bar info plus uid, title and a reject flag, which default to empty strings
 * and false when left out.
 */
package com.garnomex.biz.item.detail.article.model

import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class ArticleDetailHeader(
        var authorBarData: DetailAuthorBar.AuthorInfo?,
        var uid: String = "",
        var title: String = "",
        var isItemReject: Boolean = false
) {
    companion object {

        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null

    }
}
