/*
 * Adapts the network library's BCYDataCallback to the comic DataCallback. A chapter response is
 * unpacked into its chapter list, with the response-level lockTip copied onto each chapter, and
 * network errors become onError with the error's message.
 */
package com.garnomex.biz.comic.detail.chapter.remote

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicChapterResp
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class ChapterCallback(private val callback: DataCallback<List<ComicChapterDetail>>) :
    BCYDataCallback<ComicChapterResp>() {
    override fun onDataResult(obj: ComicChapterResp?) {
        handleResponse(obj as ComicChapterResp?)
    }

    fun handleResponse(resp: ComicChapterResp?) {
        if (resp != null && CollectionUtils.notEmpty(resp.chapterList)) {
            for (detail in resp.chapterList) {
                detail.lockTip = resp.lockTip
            }
        }
        // Reached even when the response or its list is null, so the receiver gets onSuccess with
        // null rather than an error.
        callback.onSuccess(resp?.chapterList)
    }

    override fun onDataError(error: BCYNetError) {
        callback.onError(error.message)
    }
}
