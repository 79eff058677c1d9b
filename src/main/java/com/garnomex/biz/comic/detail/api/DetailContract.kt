/*
 * Pairs a comic detail view, which shows details, chapters, loading and errors and hears comic
 * state, with a presenter that loads a detail by code or a chapter by id.
 */
package com.garnomex.biz.comic.detail.api

import com.garnomex.biz.comic.ComicEventListener
import com.garnomex.biz.comic.ComicStateListener
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicDetail

interface DetailContract {
    interface DetailView : ComicStateListener {
        fun showChapterDetail(chapter: ComicChapterDetail?)
        fun showComicDetail(detail: ComicDetail?)
        fun showLoading()
        fun showError(msg: String)
    }

    interface DetailPresenter : ComicEventListener {
        fun loadDetail(code: String)
        fun loadChapter(id: String)
    }
}
