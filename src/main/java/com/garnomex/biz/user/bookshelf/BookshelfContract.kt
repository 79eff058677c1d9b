/*
 * Interfaces for the bookshelf screen: a presenter loads, refreshes and deletes followed comics,
 * and reports back through view calls for loading, errors, edit mode and list changes.
 */
package com.garnomex.biz.user.bookshelf

import com.garnomex.biz.user.bookshelf.item.BookshelfItem

interface BookshelfContract {

    interface BookshelfView {
        fun showComics(comics: List<BookshelfItem>)
        fun addComics(comics: List<BookshelfItem>)
        fun removeComics(comics: List<BookshelfItem>)
        fun setEditMode(editMode: Boolean)
        fun exitEditMode()
        fun showLoading()
        fun hideLoading()
        fun showError(message: String?)
    }

    interface BookshelfPresenter {

        fun loadComics()

        fun deleteComics(ids: Collection<String>, all: Boolean)

        fun refresh()

        companion object PresenterConstants {
            // Page size shared by presenters; fetchPage itself takes only a page number.
            const val PAGE_SIZE = 20
        }
    }
}
