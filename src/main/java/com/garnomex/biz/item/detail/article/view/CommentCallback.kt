/*
 * Handles the reply to posting a comment from an article detail screen. A returned comment is put
 * at the top of the activity's view model list, followed by a success toast and a publish-success
 * report. A failure reports its status and message and hands the error to the shared handler with
 * a retry. Both paths clear the activity's autoPlay flag.
 */
package com.garnomex.biz.item.detail.article.view

import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentCallback(private val activity: ArticleDetailActivity, private val commentSt: String) : BCYDataCallback<DetailComment>() {
    override fun onDataResult(o: DetailComment) {
        onCommentResult(o)
    }

    fun onCommentResult(detailComment: DetailComment) {
        if (PatchProxy.proxy(arrayOf<Any?>(detailComment), this, changeQuickRedirect, false, 6351).isSupported) {
            return
        }
        // The list gets the server's DetailComment, not the typed text.
        activity.viewModel.prependComment(detailComment)
        MyToast.show(activity, activity.getString(R.string.comment_succ))
        PostMonitor.publishSuccess("comment")
        activity.autoPlay = false
    }

    override fun onDataError(error: BCYNetError) {
        if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 6352).isSupported) {
            return
        }
        PostMonitor.publishFail("comment", error.status, 0, error.message)
        activity.autoPlay = false
        // The retry lambda captures commentSt, the text given at construction, so a retry resends
        // that same comment through sendCommentText.
        NetErrorHandler.handleError(activity, error) { activity.sendCommentText(commentSt) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
