/*
 * Passes cid, aid, index and the callback, together with the application context, to
 * CommentRepository.replyToComment; nothing is returned, so the outcome arrives only through that
 * callback.
 */
package com.bytedance.awemeopen.apps.framework.comment.network

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.base.mvp.BaseModel
import com.bytedance.awemeopen.common.service.comment.CommentCallback
import com.bytedance.awemeopen.common.service.comment.CommentRepository
import com.bytedance.awemeopen.infra.base.app.AppHolder

class CommentReplyRequest : BaseModel {
    fun deleteComment(cid: String, aid: String, index: Int, callback: CommentCallback) {
        ServiceRegistry
            .getService(CommentRepository::class.java)
            .replyToComment(
                AppHolder.getApplication(), cid, aid, index, callback
            )
    }
}
