/*
 * Publishes a comment through the registered CommentRepository. postComment and postReply both
 * forward their arguments to sendRequest in the same way, and sendRequest adds the application
 * context and a nonce built on each call, then hands everything to publishComment; the result
 * arrives on the listener.
 */
package com.bytedance.awemeopen.apps.framework.comment.network

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.base.mvp.BaseModel
import com.bytedance.awemeopen.apps.framework.utils.RandomUtils
import com.bytedance.awemeopen.common.service.comment.CommentLoadListener
import com.bytedance.awemeopen.common.service.comment.CommentRepository
import com.bytedance.awemeopen.infra.base.app.AppHolder

class CommentPostRequest : BaseModel {
    fun postComment(
        commentId: String,
        topIds: String,
        createTime: Long,
        itemId: String,
        insertCids: String,
        flag: Int,
        city: String,
        type: Int,
        extraOne: Int,
        callback: CommentLoadListener
    ) {
        // Arguments are positional: the literal 3 fills sendRequest's type slot, while this
        // method's type and extraOne fill its page and pageSize.
        sendRequest(commentId, createTime, 3, topIds, itemId, insertCids, flag, city, type, extraOne, callback)
    }

    fun postReply(
        commentId: String,
        topIds: String,
        createTime: Long,
        itemId: String,
        insertCids: String,
        flag: Int,
        city: String,
        type: Int,
        extraOne: Int,
        callback: CommentLoadListener
    ) {
        // This is the same call as in postComment, so both methods send identical requests for
        // identical arguments.
        sendRequest(commentId, createTime, 3, topIds, itemId, insertCids, flag, city, type, extraOne, callback)
    }

    private fun sendRequest(
        commentId: String,
        createTime: Long,
        type: Int,
        topIds: String,
        itemId: String,
        insertCids: String,
        flag: Int,
        city: String,
        page: Int,
        pageSize: Int,
        callback: CommentLoadListener
    ) {
        // postNonce runs once per request, so each publishComment call gets its own nonce.
        ServiceRegistry
            .getService(CommentRepository::class.java)
            .publishComment(
                AppHolder.getApplication(),
                commentId,
                createTime,
                type,
                topIds,
                itemId,
                insertCids,
                flag,
                city,
                page,
                pageSize,
                postNonce(),
                callback
            )
    }

    companion object {
        /**
         * Joins the two values from RandomUtils.nextIntPair with an underscore; when that call
         * returns null, the nonce falls back to an empty string.
         */
        private fun postNonce(): String {
            val hashes = RandomUtils.nextIntPair(100)
            return hashes?.let {
                "${it[0]}_${it[1]}"
            } ?: ""
        }
    }
}
