/*
 * Holds the view-type ids returned by the recommend adapter. Each id comes from its own
 * LibList.newVT() call, and only the intro and recommend ids are exposed outside this object.
 */
package com.garnomex.biz.item.detail.view.section.video

import com.garnomex.lib.list.LibList

internal object RecommendViewTypes {
    private const val DELAY_MS: Long = 500
    private val VIEW_TYPE_LOADING = LibList.newVT()
    @JvmStatic
    val introViewType = LibList.newVT()
    private val VIEW_TYPE_OVER = LibList.newVT()
    @JvmStatic
    val recommendViewType = LibList.newVT()
    private val VIEW_TYPE_EMPTY = LibList.newVT()
    private val VIEW_TYPE_ERROR = LibList.newVT()
    private val VIEW_TYPE_FOOTER = LibList.newVT()

}
