package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Says whether a drag past the last or the first page is taken from the pager. */
interface PagerInterceptor {
    fun interceptLastPage(): Boolean = isLastPage()

    fun interceptFirstPage(): Boolean = isFirstPage()

    // The photo presenter's form: the pager stands on its last or first page.
    fun isLastPage(): Boolean = false

    fun isFirstPage(): Boolean = false
}
