/*
 * Pairs a chapter-list presenter with its view: the presenter takes comic id and paging requests,
 * and it answers only through the view's show methods.
 */
package com.garnomex.biz.comic.detail.chapter

import com.garnomex.biz.comic.ComicEventListener
import com.garnomex.biz.comic.ComicStateListener
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

interface ComicDetailContract {
    /**
     * 目录Presenter
     */
    interface ChapterListPresenter : ComicEventListener {
        /**
         * 初始化章节列表
         */
        fun loadChapterPage(comicId: String?, count: Int)

        /**
         * 获取指定章节列表
         */
        fun loadChapters(comicId: String?, page: Int, order: Int)
    }

    /**
     * 目录View
     */
    interface ChapterListView : ComicStateListener {
        /**
         * Receives the list as the data layer delivers it, which can be null when the response
         * carries no chapters.
         */
        fun showChapters(list: List<ComicChapterDetail>?)
        fun showLoadComplete()
        fun showError()
    }
}
