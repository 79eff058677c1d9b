package com.garnomex.biz.comic.reader

import com.garnomex.biz.comic.ComicEventListener
import com.garnomex.biz.comic.ComicStateListener
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.ListAdapter

interface ComicReaderContract {

    /**
     * STATE_ values 1 to 4 are distinct states. PAGE_SIZE, PREFETCH_COUNT and DEFAULT_PAGE_SIZE
     * share this object but are counts, not states.
     */
    interface ComicReaderPresenter2: ComicEventListener {
        companion object {
            const val STATE_LOADING = 1
            const val STATE_ERROR = 2
            const val STATE_EMPTY = 3
            const val STATE_LOADED = 4
            const val PAGE_SIZE = 5
            const val PREFETCH_COUNT = 6

            const val DEFAULT_PAGE_SIZE = 5
        }

        fun loadChapter(detail: ComicChapterDetail?)
        fun loadChapterUrl(url: String)
        /**
         * pageSize defaults to DEFAULT_PAGE_SIZE (5).
         */
        fun getComment(itemId: String, page: Int, direction: String, pageSize: Int = DEFAULT_PAGE_SIZE)
        fun showComment(itemId: String, wId: String, reviewNum: Int)
        /**
         * Kotlin forbids overrides from restating these defaults, so callers omitting them always
         * get replace=true and page=3.
         */
        fun getInfoReplace(itemId: String, replace: Boolean = true, page: Int = 3)
        fun hasNext(): Boolean
        fun elapsedTime(): Long
        fun saveChapter(detail: ComicChapterDetail?)
        fun loadPage(itemId: String)
        fun prefetchChapter(detail: ComicChapterDetail?)
        fun onPageShown(itemId: String)
        fun praise(itemId: String, isPraise: Boolean)
    }

    interface ComicReaderView: ComicStateListener, ITrackHandler {
        fun showChapter(detail: ComicChapterDetail)
        fun showLoading()
        fun showError(msg: String)
        fun showSuccess(url: String, detail: ComicChapterDetail)
        /**
         * The page default is 3, the same as getInfoReplace. prePage defaults to true.
         */
        fun replaceSuccess(url: String, detail: ComicChapterDetail, prePage: Boolean = true, page: Int = 3)
        fun showFailure(url: String, errorMsg: String)
        /**
         * Omitting clearId means clearId=true.
         */
        fun logStayChapter(clearId: Boolean = true)
        fun hideEmpty()
        fun showNextChapter(detail: ComicChapterDetail)
        fun showPageDetail(itemId: String, detail: ComicChapterDetail)
        fun showErrorDetail(itemId: String, detail: ComicChapterDetail)
    }

    interface ComicCommentView: ComicStateListener {
        fun getCommentAdapter(): ListAdapter
        fun showComments(commentList: List<DetailComment>, totalNum: Int)
        fun addComment(comment: DetailComment)
        fun showEmptyComments()
        fun showLoadingComments()
        fun hideLoadingComments()
        fun showErrorComments()
        fun updateCount(wId: String, reviewNum: Int)
        fun setPraised(wId: String, isPraise: Boolean)
        fun refreshComments()
        fun loadMoreComments()
        fun showChapterInfo(detail: ComicChapterDetail)
        fun showChapterComments(detail: ComicChapterDetail)
        fun setReplyState(wId: String, publish: Boolean, reply: String)
    }

}
