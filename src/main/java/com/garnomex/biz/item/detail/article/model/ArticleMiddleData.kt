/*
 * Bundles an article's post time, comment state and optional collection; timing and recommendation
 * fields default to off, zero and null, so callers may pass only the first four.
 */
package com.garnomex.biz.item.detail.article.model

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.NovelCollection
import com.garnomex.commonbiz.model.TagDetail
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class ArticleMiddleData(
        val postTime: String,
        val novelCollection: NovelCollection?,
        val isCommentBan: Boolean,
        val commentCount: Int,
        val isShowTiming : Boolean = false,
        val timingTime : Long = 0,
        val recommendCircleList: List<TagDetail>? = null,
        val recommendItemList: List<Complex>? = null
) {
    companion object {

        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null

    }
}
