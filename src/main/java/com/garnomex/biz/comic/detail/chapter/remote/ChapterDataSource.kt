/*
 * Declares the asynchronous chapter fetch shared by the repository and the network source; results
 * arrive through the callback, not as a return value.
 */
package com.garnomex.biz.comic.detail.chapter.remote

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

interface ChapterDataSource {
    fun fetchChapters(
        comicId: String,
        page: Int,
        order: Int,
        callback: DataCallback<List<ComicChapterDetail>>
    )
}
