/*
 * Fetches a page of comments from the server. It builds a parameter request from the current
 * session token and the query arguments, sends it through the comic API service, and passes the
 * outcome to the caller's callback through a private adapter. When there is no session, the
 * request still goes out with a null session key instead of stopping.
 */
package com.garnomex.biz.comic.comment.data

import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class NetworkCommentDataSource : CommentDataSource {

    override fun getComments(
        itemId: String,
        page: Int,
        sort: String,
        limit: Int,
        callback: DataCallback<List<DetailComment>>?
    ) {
        val session = SessionManager.getInstance().userSession
        val request = SimpleParamsRequest.create()
            .addParams("session_key", session?.token)
            .addParams("item_id", itemId)
            .addParams("p", page)
            .addParams("sort", sort)

        // Only a positive limit is sent to the server
        if (limit > 0) {
            request.addParams("limit", limit)
        }

        val api = BCYCaller.getService(ComicApi::class.java)
        // The call still runs when the callback is null, but its outcome is then dropped.
        BCYCaller.call(api.getComicReply(request), CommentDataCallback(callback))
    }

    private class CommentDataCallback(private val callback: DataCallback<List<DetailComment>>?) :
        BCYDataCallback<List<DetailComment>>() {

        override fun onDataResult(result: List<DetailComment>?) {
            deliverResult(result)
        }

        private fun deliverResult(result: List<DetailComment>?) {
            callback?.onSuccess(result)
        }

        /**
         * The caller receives only the message text of the network error.
         */
        override fun onDataError(error: BCYNetError) {
            callback?.onError(error.message)
        }

    }

}
