/*
 * Turns view requests into repository fetches and routes the asynchronous results back to the
 * view. Both loaders reject a null comic id with showError before any request is made. On success
 * the list goes to showChapters, and onError shows the error state. Failure and raw-response
 * callbacks defer to the DataCallback defaults, so they change nothing on the view here.
 */
package com.garnomex.biz.comic.detail.chapter.presenter

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.biz.comic.detail.chapter.ComicDetailContract
import com.garnomex.biz.comic.detail.chapter.remote.ChapterListRepository
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

class ChapterListPresenterImpl(private val view: ComicDetailContract.ChapterListView) :
    ComicDetailContract.ChapterListPresenter {
    private val repository: ChapterListRepository = ChapterListRepository()

    override fun loadChapterPage(comicId: String?, count: Int) {
        // 根据count的奇偶选择排序方式（1或2）
        val order = count % 2 + 1
        if (comicId == null) {
            view.showError()
            return
        }
        // Always requests page 1, and only this initial load follows showChapters with
        // showLoadComplete.
        repository.fetchChapters(comicId, 1, order,
            object : DataCallback<List<ComicChapterDetail>> {
                override fun onSuccess(data: List<ComicChapterDetail>?) {
                    view.showChapters(data)
                    view.showLoadComplete()
                }

                // Defers to the DataCallback default, so the view gets no showError for this path.
                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                }

                override fun onError(message: String?) {
                    view.showError()
                }

                override fun onResponse(code: Int, data: List<ComicChapterDetail>?) {
                    super.onResponse(code, data)
                }
            })
    }

    override fun loadChapters(comicId: String?, page: Int, order: Int) {
        if (comicId == null) {
            view.showError()
            return
        }
        repository.fetchChapters(comicId, page, order,
            object : DataCallback<List<ComicChapterDetail>> {
                // Unlike the initial load, success here does not call showLoadComplete.
                override fun onSuccess(data: List<ComicChapterDetail>?) {
                    view.showChapters(data)
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                }

                override fun onError(message: String?) {
                    view.showError()
                }

                override fun onResponse(code: Int, data: List<ComicChapterDetail>?) {
                    super.onResponse(code, data)
                }
            })
    }
}
