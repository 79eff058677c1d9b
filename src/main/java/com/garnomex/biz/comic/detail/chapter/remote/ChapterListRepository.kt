/*
 * Passes chapter fetches unchanged to a network source it creates itself. This gives the presenter
 * a single ChapterDataSource entry point, with no caching or transformation.
 */
package com.garnomex.biz.comic.detail.chapter.remote

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

class ChapterListRepository : ChapterDataSource {
    private val source: ChapterNetworkSource = ChapterNetworkSource()

    override fun fetchChapters(
        comicId: String,
        page: Int,
        order: Int,
        commonItemCallback: DataCallback<List<ComicChapterDetail>>
    ) {
        source.fetchChapters(comicId, page, order, commonItemCallback)
    }
}
