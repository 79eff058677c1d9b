/*
 * Listener contract for bookshelf updates: one change signal with no data and one that carries a
 * BookshelfLatest.
 */
package com.garnomex.commonbiz.service.comic.service

import com.garnomex.commonbiz.model.comic.BookshelfLatest

interface BookshelfCallback {
    fun onBookshelfChanged()
    fun onLatestUpdated(latest: BookshelfLatest)
}
