/*
 * Fetches a comic detail over the network: a parameter request with the session token and item id
 * goes to ComicApi's getComicDetail through BCYCaller, and DetailCallback relays the data or the
 * error message to the caller's callback.
 */
package com.garnomex.biz.comic.detail.api.impl

import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class DetailRepositoryImpl : DetailRepository {
    override fun fetchDetail(comicId: String, callback: DataCallback<ComicDetail>?) {
        // The token is read from SessionManager on every call, so each request carries the session
        // that is current at that moment.
        var request = SimpleParamsRequest.create().addParams(
            "session_key", SessionManager.getInstance().userSession.token
        ).addParams("item_id", comicId)
        BCYCaller.call(
            BCYCaller.getService(ComicApi::class.java)!!.getComicDetail(request), DetailCallback(
                callback
            )
        )
    }

    /**
     * With a null callback, both the result and the error are dropped silently.
     */
    class DetailCallback(private val callback: DataCallback<ComicDetail>?) : BCYDataCallback<ComicDetail>() {
        override fun onDataResult(data: ComicDetail?) {
            callback?.onSuccess(data)
        }

        override fun onDataError(error: BCYNetError?) {
            callback?.onError(error?.message)
        }
    }
}
