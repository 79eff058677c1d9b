/*
 * Carries an item id with its comment, like and collect flags and counts; like count is Long,
 * while the other two counts are Int.
 */
package com.garnomex.biz.item.detail.article.model

import com.bytedance.hotfix.base.ChangeQuickRedirect

data class ArticleCommentBarData(
        var itemId: String,
        var isBanned: Boolean,
        var commentCount: Int,
        var isUserLiked: Boolean,
        var likeCount: Long,
        var isCollected: Boolean,
        var collectCount: Int
) {
    companion object {

        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null

    }
}
