/*
 * Holds the single list view type for the feed header, created once from LibList.
 */
package com.garnomex.biz.user.detail.feed

import com.garnomex.lib.list.LibList

object FeedHeaderViewType {

    private val viewType = LibList.newVT()

    fun getViewType() = viewType
}
