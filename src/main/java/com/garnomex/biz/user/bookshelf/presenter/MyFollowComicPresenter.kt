/*
 * Loads the user's followed comics for the bookshelf view and splits them by whether they carry a
 * vertical cover URL. loadComics fetches a page of 20, shows only comics with a cover and keeps
 * the rest in unFilledComicList. refresh then requests status for up to 20 of those and appends
 * the returned comics to the view. Both lists are shared across these callbacks, so refresh works
 * on whatever the last loadComics left. deleteComics deletes through the repository and, on
 * success, posts an event carrying the deleted ids.
 */
package com.garnomex.biz.user.bookshelf.presenter

import com.garnomex.biz.user.bookshelf.BookshelfContract
import com.garnomex.biz.user.bookshelf.item.BookshelfItem
import com.garnomex.biz.user.bookshelf.remote.BookshelfRemoteProxy
import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.commonbiz.service.comic.b.ComicIdCollection
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class MyFollowComicPresenter(private val view: BookshelfContract.BookshelfView) : BookshelfContract.BookshelfPresenter {

    private val repository = BookshelfRemoteProxy()
    /**
     * Comics already shown, whether from the first page or appended by refresh.
     */
    private val coverComics = ArrayList<MyFollowComic>()
    /**
     * Comics held back from the first page because they had no cover URL; refresh draws its ids
     * from here.
     */
    private val unFilledComicList = ArrayList<MyFollowComic>()
    override fun loadComics() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 13452).isSupported) {
            return
        }
        repository.fetchPage(20, object : BCYDataCallback<List<MyFollowComic>>() {
            override fun onDataResult(data: List<MyFollowComic>?) {
                onComics(data)
            }

            fun onComics(comics: List<MyFollowComic>?) {
                if (PatchProxy.proxy(arrayOf(comics), this, patchRedirect, false, 13447).isSupported) {
                    return
                }
                // A null page is treated like an error and leaves the view in its loading state.
                if (comics == null) {
                    view.showLoading()
                    return
                }
                // Entries with a null or empty itemId are dropped here, which is what lets refresh
                // use itemId!! on the leftovers.
                val comicIds = comics.filter { !it.itemId.isNullOrEmpty() }
                // Each load replaces both lists, so earlier pages and pending unfilled comics are
                // discarded.
                coverComics.clear()
                unFilledComicList.clear()
                for (comic in comicIds) {
                    // For example, 20 comics where 3 lack a cover URL show 17 cards and leave 3
                    // for refresh.
                    if (comic.verticalCover?.imageUrl == null) {
                        unFilledComicList.add(comic)
                    } else {
                        coverComics.add(comic)
                    }
                }
                val contents = coverComics.map {
                    BookshelfItem().apply {
                        this.comic = it
                    }
                }
                view.showComics(contents)
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 13448).isSupported) {
                    return
                }
                view.showLoading()
            }
        })
    }

    override fun refresh() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 13453).isSupported) {
            return
        }
        // At most 20 ids per request: 25 unfilled comics send the first 20, while 5 send all 5.
        val comicIds = if (unFilledComicList.size > 20) unFilledComicList.subList(0, 20).map {
            it.itemId!!
        } else unFilledComicList.map {
            it.itemId!!
        }
        if (comicIds.isEmpty()) {
            // Nothing is pending, so the view receives an empty batch instead of a request being
            // made.
            view.addComics(emptyList())
            return
        }
        repository.getComicStatus2(comicIds, object : BCYDataCallback<List<MyFollowComic>>() {
            override fun onDataResult(data: List<MyFollowComic>?) {
                onComics(data)
            }

            fun onComics(comics: List<MyFollowComic>?) {
                if (PatchProxy.proxy(arrayOf(comics), this, patchRedirect, false, 13449).isSupported) {
                    return
                }
                // A null response and a network error both end edit mode and leave the unfilled
                // list unchanged.
                if (comics == null) {
                    view.exitEditMode()
                    return
                }
                // Only unfilled comics whose id appears in the response are removed; ids the
                // server did not return stay for the next refresh.
                unFilledComicList.filter {
                    comics.any { comic ->
                        comic.itemId == it.itemId
                    }
                }.also {
                    unFilledComicList.removeAll(it)
                }
                // Returned comics are appended as they are, without checking again whether they
                // now have a cover.
                coverComics.addAll(comics)
                val contents = comics.map {
                    BookshelfItem().apply {
                        this.comic = it
                    }
                }
                view.addComics(contents)
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 13450).isSupported) {
                    return
                }
                view.exitEditMode()
            }
        })
    }

    override fun deleteComics(ids: Collection<String>, hasDownloadTask: Boolean) {
        if (PatchProxy.proxy(arrayOf(ids, hasDownloadTask), this, patchRedirect, false, 13451).isSupported) {
            return
        }
        repository.deleteComics(ids, hasDownloadTask, object : BCYDataCallback<Void>() {
            override fun onDataResult(data: Void?) {
                onResult(data)
            }

            fun onResult(data: Void?) {
                if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 13445).isSupported) {
                    return
                }
                view.hideLoading()
                // The event carries the same ids that were sent for deletion, so listeners can
                // drop those comics.
                EventBus.getDefault().post(ComicIdCollection("0", ids))
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 13446).isSupported) {
                    return
                }
                // The message may be null when the error or its message is absent.
                view.showError(error?.message)
            }
        })
    }

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
