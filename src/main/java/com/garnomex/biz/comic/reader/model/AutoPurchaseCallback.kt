/*
 * Relays the outcome of a chapter auto-purchase request to an optional DataCallback. A success
 * that carries a status code is forwarded to onResponse. A network error becomes onFailure with
 * its status and message. The plain result route reaches no caller.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AutoPurchaseCallback(private val callback: DataCallback<ComicChapterDetail>?) : BCYDataCallback<ComicChapterDetail>() {
    override fun onDataResult(o: ComicChapterDetail?) {
        handleResult(o)
    }

    override fun onDataSuccess(i: Int, o: ComicChapterDetail?) {
        handleSuccess(i, o)
    }

    /**
     * This method has no body, so data that arrives through onDataResult is not passed on.
     */
    fun handleResult(detail: ComicChapterDetail?) {

    }

    fun handleSuccess(i: Int, detail: ComicChapterDetail?) {
        val proxy = PatchProxy.proxy(arrayOf(i, detail), this, patchRedirect, false, 4321)
        if (proxy.isSupported) {
            return
        }
        // The status code i and the detail go on together. When callback is null, the result is
        // dropped.
        callback?.onResponse(i, detail)
    }

    override fun onDataError(error: BCYNetError) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(error), this, patchRedirect, false, 4322)
        if (proxy.isSupported) {
            return
        }
        // Only the status and message of the error reach the caller, not the error object itself.
        callback?.onFailure(error.status, error.message)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
