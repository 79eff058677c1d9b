/*
 * Answers every comment request by passing its arguments unchanged to a network source that it
 * creates itself, so callers get the network results through their own callback.
 */
package com.garnomex.biz.comic.comment.data

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.DetailComment

class CommentRepositoryProxy: CommentDataSource {

    private val emptyDataSource = EmptyCommentDataSource()

    private val networkDataSource = NetworkCommentDataSource()

    override fun getComments(
        itemId: String,
        page: Int,
        sort: String,
        limit: Int,
        callback: DataCallback<List<DetailComment>>?
    ) {
        networkDataSource.getComments(itemId, page, sort, limit, callback)
    }

}
