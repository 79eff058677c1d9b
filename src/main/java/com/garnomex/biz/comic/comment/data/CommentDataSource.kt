/*
 * Declares one asynchronous fetch of a page of an item's comments, answered through an optional
 * callback.
 */
package com.garnomex.biz.comic.comment.data

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.DetailComment

interface CommentDataSource {


    fun getComments(
        itemId: String,
        page: Int,
        sort: String,
        limit: Int = -1,
        callback: DataCallback<List<DetailComment>>?
    )
}
