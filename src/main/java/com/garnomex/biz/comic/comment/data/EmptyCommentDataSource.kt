/*
 * Implements the comment source as a no-op: each request is accepted, but the callback, if one is
 * given, is never called.
 */
package com.garnomex.biz.comic.comment.data

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.DetailComment

class EmptyCommentDataSource: CommentDataSource {

    override fun getComments(
        itemId: String,
        page: Int,
        sort: String,
        limit: Int,
        callback: DataCallback<List<DetailComment>>?
    ) = Unit

}
