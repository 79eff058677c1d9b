/*
 * Asks the repository, through CommentReplyRequest, to act on a comment and reports the outcome to
 * the view: onSuccess calls onDiggSucceeded, while onError, onComplete and onFinish each call
 * onDiggFailed, passing an exception only from onError.
 */
package com.bytedance.awemeopen.apps.framework.comment.presenter

import com.bytedance.awemeopen.apps.framework.base.mvp.BasePresenter
import com.bytedance.awemeopen.apps.framework.comment.network.CommentReplyRequest
import com.bytedance.awemeopen.apps.framework.comment.view.CommentDataListener
import com.bytedance.awemeopen.common.service.comment.CommentCallback

class CommentPresenter : BasePresenter<CommentReplyRequest, CommentDataListener>() {
    fun deleteComment(cid: String, aid: String, index: Int) {
        // Without an attached model the call is dropped and the view receives no callback.
        val request = model ?: return
        request.deleteComment(cid, aid, index, object : CommentCallback {
            override fun onError(e: Exception?) {
                view?.onDiggFailed(cid, e)
            }

            override fun onComplete() {
                view?.onDiggFailed(cid, null)
            }

            override fun onFinish() {
                view?.onDiggFailed(cid, null)
            }

            override fun onSuccess() {
                view?.onDiggSucceeded(cid)
            }
        })
    }
}
