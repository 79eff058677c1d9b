package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Says whether a drag past the last or the first page is taken from the pager. */
interface PagerInterceptor {
    fun interceptLastPage(): Boolean

    fun interceptFirstPage(): Boolean
}
