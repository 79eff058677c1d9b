/*
 * Declares the header operations an adapter must implement: showing, hiding, adding, replacing and
 * removing a header view, and setting its position, offset and visibility. Two of the methods take
 * listener types nested in LoadMoreManager.
 */
package com.garnomex.commonbiz.widget.recyclerview.loadmore

import android.view.View

/**
 * 悬浮头部适配器接口，你需要在adapter中实现这些方法。 ^_^
 */

interface PinnedHeaderAdapter {

    fun showHeader()

    fun hideHeader()

    fun setHeaderHolder(holder: LoadMoreManager.LoadMoreListener)

    fun clearHeaders()

    fun setHeaderListener(listener: LoadMoreManager.RetryListener)

    fun detachHeader()

    fun addHeaderView(view: View)

    fun replaceHeaderView(view: View)

    fun updateHeader(state: Int)

    fun scrollToHeader(position: Int)

    fun refreshHeader()

    fun removeHeaderView(view: View)

    fun setHeaderVisible(visible: Boolean)

    fun setHeaderPosition(position: Int)

    fun setHeaderOffset(offset:Int)

    fun onHeaderChanged()

    fun bindHeader(position:Int)
}
