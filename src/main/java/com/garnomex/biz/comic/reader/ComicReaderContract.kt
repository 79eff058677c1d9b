/*
 * Declares the comic reader's presenter and view contracts. ComicReaderPresenter2 also listens for
 * comic events and holds the shared state, paging and prefetch constants. ComicReaderPresenter
 * loads chapters by id, and ComicCommentView covers the comment panel's list, paging, posting and
 * like state. Default arguments link the pieces: comment row counts fall back to
 * DEFAULT_PAGE_SIZE, and getInfoReplace and replaceSuccess default to page 3.
 */
package com.garnomex.biz.comic.reader

import com.garnomex.biz.comic.ComicEventListener
import com.garnomex.biz.comic.ComicStateListener
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.ListAdapter

interface ComicReaderContract {

    interface ComicReaderPresenter2: ComicEventListener {
        companion object {
            /**
             * Load states, numbered 1 to 4.
             */
            const val STATE_LOADING = 1
            const val STATE_ERROR = 2
            const val STATE_EMPTY = 3
            const val STATE_LOADED = 4
            const val PAGE_SIZE = 5
            /**
             * ComicReaderFirstChapterHandler passes this value, 6, as getInfoReplace's page in
             * place of the default 3.
             */
            const val PREFETCH_COUNT = 6

            /**
             * The default row count both for getComment here and for loadComments in
             * ComicReaderPresenter, so changing it changes both.
             */
            const val DEFAULT_PAGE_SIZE = 5
        }

        fun loadChapter(detail: ComicChapterDetail?)
        fun loadChapterUrl(url: String)
        fun getComment(itemId: String, page: Int, direction: String, pageSize: Int = DEFAULT_PAGE_SIZE)
        fun showComment(itemId: String, wId: String, reviewNum: Int)
        /**
         * With no extra arguments, the chapter replaces the current one at page 3.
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

    /**
     * The reader's presenter as ComicReaderPresenter and ComicActionView call it: chapter loads by
     * id (opened, before, after, next), comment pages, read records, sharing, the read-access check
     * and praise.
     */
    interface ComicReaderPresenter {
        /**
         * Both default methods below call this, so an implementation that overrides only
         * openChapter changes them too. getInfoReplace's default drops its replace and page
         * arguments.
         */
        fun openChapter(itemId: String)
        fun loadHeadChapter(itemId: String)
        fun loadTailChapter(itemId: String)
        /**
         * Unlike the head and tail loads, this takes isAutoNext and count, the same extra pair
         * that onNextChapterLoaded receives.
         */
        fun loadNextChapter(itemId: String, isAutoNext: Boolean, count: Int)
        /** The chapter-switch row's previous and next chapter: opened as the reader opens one. */
        fun loadChapter(itemId: String) = openChapter(itemId)
        /** The beginning-chapter guide's form: the chapter replaces the one read. */
        fun getInfoReplace(itemId: String, replace: Boolean = true, page: Int = 3) = openChapter(itemId)
        fun pushReadCount(chapterId: String, workId: String, pageIndex: Int)
        fun getRequestStartTime(): Long
        fun isLoadingChapter(): Boolean
        /**
         * rows defaults through ComicReaderPresenter2, so it is 5 unless a caller passes another
         * count.
         */
        fun loadComments(itemId: String, page: Int, sort: String, rows: Int = ComicReaderPresenter2.DEFAULT_PAGE_SIZE)
        fun saveReadRecord(chapter: ComicChapterDetail)
        fun shareChapter(chapterDetail: ComicChapterDetail)
        fun checkChapterAccess(data: ComicChapterDetail)
        fun praise(itemId: String, isPraise: Boolean)
    }

    interface ComicReaderView: ComicStateListener, ITrackHandler {
        /** What ComicReaderPresenter hands back for a chapter request, by the request's kind. */
        fun onChapterLoaded(chapterId: String, data: ComicChapterDetail)
        fun onHeadChapterLoaded(chapterId: String, data: ComicChapterDetail)
        fun onTailChapterLoaded(chapterId: String, data: ComicChapterDetail)
        fun onNextChapterLoaded(chapterId: String, data: ComicChapterDetail, isAutoNext: Boolean, count: Int)
        fun onChapterLoadFailed(chapterId: String, msg: String?)
        /**
         * The head failure callback takes the chapter id alone, while onChapterLoadFailed also
         * carries an optional message.
         */
        fun onHeadChapterLoadFailed(chapterId: String)
        fun showChapterError(data: ComicChapterDetail)
        fun showHeadChapterError(data: ComicChapterDetail)
        fun onAutoLoadNext()
        fun finishReader()
        fun showChapter(detail: ComicChapterDetail)
        fun showLoading()
        fun showError(msg: String)
        fun showSuccess(url: String, detail: ComicChapterDetail)
        /**
         * prePage defaults to true and page to 3, the same page default as getInfoReplace.
         */
        fun replaceSuccess(url: String, detail: ComicChapterDetail, prePage: Boolean = true, page: Int = 3)
        fun showFailure(url: String, errorMsg: String)
        fun logStayChapter(clearId: Boolean = true)
        fun hideEmpty()
        fun showNextChapter(detail: ComicChapterDetail)
        fun showPageDetail(itemId: String, detail: ComicChapterDetail)
        fun showErrorDetail(itemId: String, detail: ComicChapterDetail)
    }

    /**
     * The panel shares ComicStateListener with the reader view. Its paging callbacks, handleLoaded
     * and handleLoadFailure, carry the page they answer.
     */
    interface ComicCommentView: ComicStateListener {
        /** The comment panel as ComicActionView holds it: its list, chapter, comment pages and praise. */
        fun getListAdapter(): ListAdapter
        fun bindChapter(detail: ComicChapterDetail)
        fun bindChapterWithoutComments(detail: ComicChapterDetail)
        fun onReset()
        /**
         * list may be null, so an implementation must handle a missing page as well as an empty
         * one.
         */
        fun handleLoaded(list: List<DetailComment>?, page: Int)
        fun handleLoadFailure(message: String?, page: Int)
        fun onCommentAdded(comment: DetailComment)
        fun onShowComments()
        fun onPraiseClick()
        fun onLikeChanged(fromPage: String?, liked: Boolean, itemId: String)
        fun onLikeFailed(errorMessage: String?, liked: Boolean)
        fun onResume()
        fun onPause()
        fun onDestroy()
        fun getCommentAdapter(): ListAdapter
        fun showComments(commentList: List<DetailComment>, totalNum: Int)
        fun addComment(comment: DetailComment)
        fun showEmptyComments()
        fun showLoadingComments()
        fun hideLoadingComments()
        fun showErrorComments()
        /**
         * updateCount and setPraised key their change by wId, not by itemId.
         */
        fun updateCount(wId: String, reviewNum: Int)
        fun setPraised(wId: String, isPraise: Boolean)
        fun refreshComments()
        fun loadMoreComments()
        fun showChapterInfo(detail: ComicChapterDetail)
        fun showChapterComments(detail: ComicChapterDetail)
        fun setReplyState(wId: String, publish: Boolean, reply: String)
    }

}
