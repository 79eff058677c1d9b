/*
 * Requests pages of comments for one item through the registered CommentRepository, using the
 * application context and a fixed page size of 20; the results arrive on the given listener.
 */
package com.bytedance.awemeopen.apps.framework.comment.network

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.base.mvp.BaseModel
import com.bytedance.awemeopen.common.service.comment.CommentLoadListener
import com.bytedance.awemeopen.common.service.comment.CommentRepository
import com.bytedance.awemeopen.infra.base.app.AppHolder

class CommentListRequest : BaseModel {
    fun fetchComments(awemeId: String, callback: CommentLoadListener) {
        ServiceRegistry
            .getService(CommentRepository::class.java)
            .loadComments(AppHolder.getApplication(), awemeId, 0L, PAGE_SIZE, callback)
    }

    /**
     * The caller supplies cursor, and CommentListPresenter passes the one from the previous
     * response, while fetchComments always starts at 0.
     */
    fun fetchCommentsFromCursor(awemeId: String, cursor: Long, callback: CommentLoadListener) {
        ServiceRegistry
            .getService(CommentRepository::class.java)
            .loadComments(AppHolder.getApplication(), awemeId, cursor, PAGE_SIZE, callback)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
