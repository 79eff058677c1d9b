/*
 * Defines the reading operations that the network, no-op and composite repositories implement.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

interface ReadRecordRepository {

    fun pushReadRecord(chapter: ComicChapterDetail)

    fun fetchChapterDetail(itemId: String, callback: DataCallback<ComicChapterDetail>?)

    fun autoPurchaseChapter(itemId: String, callback: DataCallback<ComicChapterDetail>?)

    /**
     * This default has an empty body, so an implementation that does not override it reports no
     * counts.
     */
    fun pushReadCount(chapterId: String, workId: String, count: Int) {}
}
