/*
 * Loads item detail data, related items and comment pages over the network and reports each result
 * through the caller's LoadCallback. getItem starts its request inside a TracedTask, so an
 * exception thrown while starting it reaches reportLoadError and the callback, while network
 * failures arrive through the response callback instead. getItemById and getComments wrap the
 * caller's callback in DetailCallback or CommentsCallback. These wrappers forward the result and
 * also send ItemDetailTracker a status, which is 1 on success and the error's status on failure.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class ItemDetailRepositoryImpl : ItemDataSource2 {

    /**
     * The callback can receive onError from two places: from reportLoadError if the task itself
     * throws, or from the response callback built in requestItemDetail.
     */
    override fun getItem(itemId: String, param: DetailRequestParam?, callback: LoadCallback<Complex>) {
        TracedTask.create {
            requestItemDetail(itemId, param, callback)
        }.setExceptionListener {
            reportLoadError(callback, it)
        }.execute()
    }

    /**
     * The caller gets only the error message with a null throwable, unlike the detail callbacks,
     * which pass the serialized error.
     */
    private class CommentsCallback(private val callback: LoadCallback<List<DetailComment>>) : BCYDataCallback<List<DetailComment>>() {
        override fun onDataResult(`object`: List<DetailComment>?) {
            onCommentsLoaded(`object` as List<DetailComment>?)
        }

        fun onCommentsLoaded(list: List<DetailComment>?) {
            callback.onSuccess(list)
            ItemDetailTracker.reportCommentList(1)
        }

        override fun onDataError(error: BCYNetError?) {
            callback.onError(error?.message, null)
            // If the error object itself is null, -1 is reported so the tracker still gets a
            // failure status.
            ItemDetailTracker.reportCommentList(error?.status ?: -1)
        }
    }

    /**
     * The whole BCYNetError is serialized to JSON as the Throwable's message, so the caller gets
     * the error's fields as well as its plain message.
     */
    private fun requestItemDetail(itemId: String, param: DetailRequestParam?, callback: LoadCallback<Complex>) {
        ItemNetwork.fetchItemDetail(itemId, param,
                ItemNetwork.CachingCallback(object : ItemDataCallback() {
                    override fun onDataResult(`object`: Complex?) {
                        handleComplex(`object` as Complex?)
                    }

                    fun handleComplex(complex: Complex?) {
                        callback.onSuccess(complex)
                    }

                    override fun onDataError(error: BCYNetError) {
                        callback.onError(error.message, Throwable(BCYGson.get().toJson(error)))
                    }
                }))
    }

    /**
     * The exception is reported to the monitor before the callback runs, and the caller gets an
     * empty message plus the original exception.
     */
    private fun reportLoadError(callback: LoadCallback<Complex>, e: Throwable) {
        BcyExceptionMonitor.ensureNotReachHere(e)
        callback.onError("", e)
    }

    override fun getItemById(itemId: String, relativeNum: Int, callback: LoadCallback<Complex>) {
        ItemNetwork.fetchItemRelative(itemId, 1, relativeNum, DetailCallback(callback))
    }

    override fun getComments(itemId: String, type: String, page: Int, callback: LoadCallback<List<DetailComment>>) {
        val itemApi = BCYCaller.getService(ItemApi::class.java)
        // If the service is unavailable, the caller gets onSuccess(null) rather than an error, so
        // callers must handle a null list.
        if (itemApi != null) {
            // The request carries the current session token, the item id, the page number as "p"
            // and the type argument as "sort".
            val params = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().token)
                    .addParams("item_id", itemId)
                    .addParams("p", page)
                    .addParams("sort", type)

            BCYCaller.call(itemApi.getItemReply(params), CommentsCallback(callback))
        } else {
            callback.onSuccess(null)
        }
    }

    private class DetailCallback(private val callback: LoadCallback<Complex>) : BCYDataCallback<Complex>() {
        override fun onDataResult(`object`: Complex?) {
            onDetailLoaded(`object` as Complex?)
        }

        fun onDetailLoaded(complex: Complex?) {
            callback.onSuccess(complex)
            ItemDetailTracker.reportRecommendItem(1)
        }

        /**
         * The message is empty here, so the error details reach the caller only through the JSON
         * in the Throwable.
         */
        override fun onDataError(error: BCYNetError) {
            callback.onError("", Throwable(BCYGson.get().toJson(error)))
            ItemDetailTracker.reportRecommendItem(error.status)
        }
    }
}
