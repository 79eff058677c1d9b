/*
 * Implements ReadRecordRepository with methods that do nothing after the patchRedirect check.
 * fetchChapterDetail and autoPurchaseChapter never invoke their callback, so a caller waiting on
 * one gets no response at all. pushReadCount falls through to the interface default, which also
 * has an empty body.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NoOpReadRecordRepository : ReadRecordRepository {
    override fun pushReadRecord(chapter: ComicChapterDetail) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(chapter), this, patchRedirect, false, 4317)
        if (proxy.isSupported) {
            return
        }
    }

    override fun fetchChapterDetail(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4320)
        if (proxy.isSupported) {
            return
        }
    }

    override fun autoPurchaseChapter(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4319)
        if (proxy.isSupported) {
            return
        }
    }

    override fun pushReadCount(chapterId: String, workId: String, count: Int) {
        val proxy = PatchProxy.proxy(arrayOf(chapterId, workId, count), this, patchRedirect, false, 4318)
        if (proxy.isSupported) {
            return
        }
        // This calls ReadRecordRepository's default pushReadCount, whose body is empty, so no
        // request is made.
        super.pushReadCount(chapterId, workId, count)
    }

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
