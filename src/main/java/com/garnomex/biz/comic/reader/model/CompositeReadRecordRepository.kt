/*
 * Implements ReadRecordRepository by sending each of its four operations to a
 * NetworkReadRecordRepository with unchanged arguments. Each method first checks the patchRedirect
 * hook and returns early if the hook reports the call as supported. So reading records, chapter
 * details, auto-purchase and read counts all behave exactly as the network repository does,
 * including its callbacks and its guard on counts.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CompositeReadRecordRepository : ReadRecordRepository {

    private val noOpRepository = NoOpReadRecordRepository()
    /**
     * This instance is created once per composite and handles every delegated call.
     */
    private val networkRepository = NetworkReadRecordRepository()
    override fun pushReadRecord(chapter: ComicChapterDetail) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(chapter), this, patchRedirect, false, 4312)
        if (proxy.isSupported) {
            return
        }
        networkRepository.pushReadRecord(chapter)
    }

    override fun fetchChapterDetail(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4315)
        if (proxy.isSupported) {
            return
        }
        // The callback is handed over as it is, and ChapterDetailCallback in the network layer
        // later invokes it.
        networkRepository.fetchChapterDetail(itemId, callback)
    }

    override fun autoPurchaseChapter(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4314)
        if (proxy.isSupported) {
            return
        }
        networkRepository.autoPurchaseChapter(itemId, callback)
    }

    override fun pushReadCount(chapterId: String, workId: String, count: Int) {
        val proxy = PatchProxy.proxy(arrayOf(chapterId, workId, count), this, patchRedirect, false, 4313)
        if (proxy.isSupported) {
            return
        }
        // A count of zero or less is passed along, and the network repository returns without
        // sending it.
        networkRepository.pushReadCount(chapterId, workId, count)
    }

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
