/*
 * Allocates a separate list view-type id from LibList for each row kind, once, when the object is
 * first used. The ids are exposed read-only. Each comes from its own newVT call, made in
 * declaration order, so list adapters can tell video, comment, tab, detail, list and footer rows
 * apart.
 */
package com.garnomex.biz.item.detail.view.section.video

import com.garnomex.lib.list.LibList

object VideoViewTypes {

    private const val IMPRESSION_DELAY_MS = 500L

    private val VIEW_TYPE_VIDEO = LibList.newVT()
    private val VIEW_TYPE_COMMENT = LibList.newVT()
    private val VIEW_TYPE_TAB = LibList.newVT()
    private val VIEW_TYPE_DETAIL = LibList.newVT()
    private val VIEW_TYPE_LIST = LibList.newVT()

    private val VIEW_TYPE_FOOTER = LibList.newVT()

    val viewTypeVideo: Int
        get() = VIEW_TYPE_VIDEO

    val viewTypeComment: Int
        get() = VIEW_TYPE_COMMENT

    val viewTypeList: Int
        get() = VIEW_TYPE_LIST

    val viewTypeFooter: Int
        get() = VIEW_TYPE_FOOTER

    val viewTypeTab: Int
        get() = VIEW_TYPE_TAB

    val viewTypeDetail: Int
        get() = VIEW_TYPE_DETAIL
}
