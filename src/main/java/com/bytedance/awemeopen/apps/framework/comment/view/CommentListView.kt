/*
 * MVP view contract for a comment list that receives comment batches to update or add from a start
 * position; the list may be null.
 */
package com.bytedance.awemeopen.apps.framework.comment.view

import com.bytedance.awemeopen.apps.framework.base.mvp.BaseView
import com.bytedance.awemeopen.bizmodels.comment.Comment

interface CommentListView : BaseView {

    fun updateItems(startPosition: Int, itemList: List<Comment>?)

    fun addItems(startPosition: Int, itemList: List<Comment>?)
}
