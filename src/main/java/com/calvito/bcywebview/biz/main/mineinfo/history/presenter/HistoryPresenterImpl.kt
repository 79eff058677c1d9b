/*
 * Loads and deletes comic reading history over the network on behalf of a view callback.
 * loadHistory and removeItems only forward to private request methods. Those methods build the
 * request, add the session token when a user is logged in, and call HistoryApi through BCYCaller.
 * Each result arrives asynchronously in a callback object that reports to the view: either the
 * loaded data with the sinceNano it was requested with, the removed ids, or the error message.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryApi
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryContract
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Nothing is cached here, so every call sends a new request and every outcome goes to view.
 */
class HistoryPresenterImpl(private val view: HistoryContract.HistoryCallback<ComicHistoryInfo>) : HistoryContract.HistoryLoader<ComicHistoryInfo> {

    override fun loadHistory(sinceNano: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(sinceNano), this, changeQuickRedirect, false, 1531).isSupported) {
            return
        }
        requestComicHistory(sinceNano)
    }

    override fun removeItems(ids: Collection<String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(ids), this, changeQuickRedirect, false, 1533).isSupported) {
            return
        }
        requestDeleteComicHistory(ids)
    }

    private fun requestComicHistory(sinceNano: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(sinceNano), this, changeQuickRedirect, false, 1532).isSupported) {
            return
        }
        // sinceNano is sent as its decimal string under since_nano.
        val builder = SimpleParamsRequest.create().addParams("since_nano", sinceNano.toString())
        // Logged-out users still send the request, only without session_key.
        if (SessionManager.getInstance().isLogin) {
            builder.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        // The !! throws a NullPointerException if getService returns null.
        val api = BCYCaller.getService(HistoryApi::class.java)!!
        BCYCaller.call(api.getComicHistory(builder), object : BCYDataCallback<ComicHistoryInfo>() {
            override fun onDataResult(info: ComicHistoryInfo) {
                if (PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 1528).isSupported) {
                    return
                }
                // The original sinceNano is passed back alongside the data.
                view.onSuccess(info, sinceNano)
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 1529).isSupported) {
                    return
                }
                // A null error reaches the view as a null message.
                view.onFailure(error?.message)
            }
        })
    }

    private fun requestDeleteComicHistory(ids: Collection<String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(ids), this, changeQuickRedirect, false, 1530).isSupported) {
            return
        }
        val builder = DeleteHistoryRequest.newInstance()
        // ids is sent as given, and null is not rejected here.
        builder.itemIds = ids
        if (SessionManager.getInstance().isLogin) {
            builder.sessionKey = SessionManager.getInstance().userSession.token
        }
        val api = BCYCaller.getService(HistoryApi::class.java)!!
        BCYCaller.call(api.deleteComicHistory(builder), object : BCYDataCallback<Void>() {
            override fun onDataResult(aVoid: Void?) {
                if (PatchProxy.proxy(arrayOf<Any?>(aVoid), this, changeQuickRedirect, false, 1526).isSupported) {
                    return
                }
                // The view receives the same ids that were sent, not a list returned by the
                // server.
                view.onItemsRemoved(ids)
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 1527).isSupported) {
                    return
                }
                // Failure is reported through onItemRemoved with the error message, which is null
                // when error is null.
                view.onItemRemoved(error?.message)
            }
        })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
