package com.bytedance.awemeopen.apps.framework.comment.view

import com.bytedance.awemeopen.apps.framework.base.mvp.BaseView

/**
 * The view that CommentPresenter tells how a like on a comment went.
 */
interface CommentDataListener : BaseView {
    fun onDiggSucceeded(cid: String)

    fun onDiggFailed(cid: String, e: Exception?)
}
