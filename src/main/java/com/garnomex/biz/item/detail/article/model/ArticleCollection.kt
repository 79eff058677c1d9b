/*
 * Pairs an optional novel collection with a followed flag, which defaults to false when left out.
 */
package com.garnomex.biz.item.detail.article.model

import com.garnomex.commonbiz.model.NovelCollection
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class ArticleCollection(
        var collection: NovelCollection?,
        var followed: Boolean = false
) {
    companion object {

        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null

    }
}
