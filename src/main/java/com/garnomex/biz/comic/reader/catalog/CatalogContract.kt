/*
 * Declares the catalog screen's roles: a presenter that is given an item id and loads or
 * prefetches chapters, a view that shows loading, error, empty and chapter states, a chapter
 * source with callback-based fetches, and a navigator. Fetch callbacks receive a nullable list,
 * and DefaultCatalogPresenter treats null as a failed load.
 */
package com.garnomex.biz.comic.reader.catalog

import android.view.View
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

interface CatalogContract {

    interface CatalogPresenter {
        fun setItemId(itemId: String)

        fun load()

        fun prefetchChapters()
    }

    interface CatalogView {
        val rootView: View?
        val selectedChapter: ComicChapterDetail?

        fun showChapters(chapters: List<CatalogChapterItem>)

        fun hasChapters(): Boolean

        fun updateChapters(chapters: List<CatalogChapterItem>)

        fun selectChapter(chapter: ComicChapterDetail)

        fun showLoading()

        fun hideLoading()

        fun showError()

        fun showContent()

        fun showEmptyState()

        fun setOnChaptersLoaded(callback: (List<ComicChapterDetail>?) -> Unit)

    }

    interface ChapterSource {
        fun fetchChapters(itemId: String, callback: (List<ComicChapterDetail>?) -> Unit)

        fun fetchChaptersByIds(itemIds: List<String>, callback: (List<ComicChapterDetail>?) -> Unit)
    }

    interface Navigator {
        /**
         * channel is 0 when the caller leaves it out.
         */
        fun goComicDetail(itemId: String, channel: Int = 0)

        fun goChapterDetail(chapter: ComicChapterDetail)
    }
}
