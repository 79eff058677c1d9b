/*
 * Adapts the network result of a chapter-by-id lookup to a plain lambda. A successful response
 * passes its chapter list on, which may be null. A failed one passes null. The patchRedirect hook
 * can take over either path first.
 */
package com.garnomex.biz.comic.reader.catalog

import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicChapterResp
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterListByIdCallback(private val callback: (List<ComicChapterDetail>?) -> Unit) :
    BCYDataCallback<ComicChapterResp>() {

    override fun onDataResult(o: ComicChapterResp?) {
        handleChapterResp(o)
    }

    fun handleChapterResp(resp: ComicChapterResp?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(resp), this, patchRedirect, false, 4276)
        if (proxy.isSupported) {
            return
        }
        // A null response and a null chapter list both reach the lambda as null, the same value
        // the error path sends.
        callback(resp?.chapterList)
    }

    override fun onDataError(error: BCYNetError) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(error), this, patchRedirect, false, 4277)
        if (proxy.isSupported) {
            return
        }
        // The error details are dropped, and the caller only sees null.
        callback(null)
    }

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
