/*
 * Loads an item's chapter list into the view, then refreshes details of recently bound rows on
 * request. load() needs setItemId first. It clears the stored list, fetches through
 * ChapterCatalogLoader, wraps each detail in a CatalogChapterItem and passes the raw list to
 * onChaptersLoaded. prefetchChapters() works only on the list that load() stored.
 */
package com.garnomex.biz.comic.reader.catalog

import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DefaultCatalogPresenter(private val view: CatalogContract.CatalogView) : CatalogContract.CatalogPresenter {
    private var itemId: String? = null
    private var chapters: List<CatalogChapterItem>? = null
    private var onChaptersLoaded: ((List<ComicChapterDetail>?) -> Unit)? = null
    private val repository: ChapterCatalogLoader = ChapterCatalogLoader()

    override fun setItemId(itemId: String) {
        this.itemId = itemId
    }

    override fun load() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4272).isSupported) {
            return
        }
        // Clearing first makes prefetchChapters do nothing during loading, and any pending
        // prefetch reply then sees a different list and is dropped.
        chapters = null
        view.showLoading()
        val itemId = this.itemId
        // A null or empty id shows the error state without sending a request.
        if (itemId != null && itemId.isNotEmpty()) {
            repository.fetchChapters(itemId) { chapters ->
                if (!PatchProxy.proxy(arrayOf(chapters), this, quickRedirect, false, 4269).isSupported) {
                    if (chapters != null) {
                        view.hideLoading()
                        val result = chapters.map {
                            // Each row's chapterId is the detail's itemId, which prefetch later
                            // uses to match refreshed details.
                            CatalogChapterItem(it.itemId, it)
                        }
                        this@DefaultCatalogPresenter.chapters = result
                        view.showChapters(result)
                        onChaptersLoaded?.invoke(chapters)
                        return@fetchChapters
                    }
                    // A null reply counts as failure; a non-null empty list still goes through
                    // showChapters.
                    view.showError()
                }
            }
        } else {
            view.showError()
        }
    }

    fun setOnChaptersLoaded(callback: (List<ComicChapterDetail>?) -> Unit) {
        onChaptersLoaded = callback
    }

    // Refreshes details of the most recently shown chapters that have no update yet.
    override fun prefetchChapters() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4273).isSupported) {
            return
        }
        val originChapters = chapters ?: return
        // Picks rows that were bound at least once, have no update and are not already requested,
        // newest first, capped at PREFETCH_COUNT. With 30 such rows, only the 20 most recently
        // bound are requested.
        val sortedChapters = originChapters.filter { it.updatedChapter == null && it.lastViewTime > 0 && !it.isRead }.sortedWith(RecentFirstComparator())
         .let { if (it.size > PREFETCH_COUNT) it.subList(0, PREFETCH_COUNT) else it }
        if (sortedChapters.isEmpty()) {
            return
        }
        // Setting isRead before the request keeps a second call from asking for the same rows
        // before this reply arrives.
        val chapterIds = sortedChapters.map { it.isRead = true; it.chapterId }
        repository.fetchChaptersByIds(chapterIds) { chapters ->
            if (PatchProxy.proxy(arrayOf(chapters), this, quickRedirect, false, 4271).isSupported) {
                return@fetchChaptersByIds
            }
            // After load() runs again, the held list is null or a new list, so this reply is
            // dropped.
            if (originChapters != this@DefaultCatalogPresenter.chapters) {
                return@fetchChaptersByIds
            }
            val finalList: MutableList<CatalogChapterItem> = mutableListOf()
            if (chapters != null) {
                // Walks the whole catalog, so updated rows reach the view in catalog order; if the
                // reply holds duplicate ids, the first one is used.
                for (oldItem in originChapters) {
                    chapters.firstOrNull { it.itemId == oldItem.chapterId }?.let {
                        oldItem.updatedChapter = it
                        finalList.add(oldItem)
                    }
                }
                if (finalList.isNotEmpty()) {
                    view.updateChapters(finalList)
                }
            }
            // Cleared even when the reply was null, so those rows can be requested again by a
            // later prefetch.
            for (chapter in sortedChapters) {
                chapter.isRead = false
            }
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        private const val PREFETCH_COUNT = 20
    }
}
