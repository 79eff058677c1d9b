/*
 * Relays the result of a chapter-detail request to an optional DataCallback. A success becomes
 * onSuccess with the possibly null detail. A failure becomes onError with the error's message. The
 * patchRedirect hook is checked before either relay.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterDetailCallback(private val callback: DataCallback<ComicChapterDetail>?) : BCYDataCallback<ComicChapterDetail>() {
    override fun onDataResult(o: ComicChapterDetail?) {
        handleResult(o)
    }

    fun handleResult(detail: ComicChapterDetail?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(detail), this, patchRedirect, false, 4323)
        if (proxy.isSupported) {
            return
        }
        callback?.onSuccess(detail)
    }

    /**
     * error is nullable here, so the message passed to onError can be null.
     */
    override fun onDataError(error: BCYNetError?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(error), this, patchRedirect, false, 4324)
        if (proxy.isSupported) {
            return
        }
        // Only the message is passed on, and the status of the error is not.
        callback?.onError(error?.message)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
