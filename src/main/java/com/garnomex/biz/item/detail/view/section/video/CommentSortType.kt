/*
 * Two private string keys for comment sort orders: hot and time.
 */
package com.garnomex.biz.item.detail.view.section.video

object CommentSortType {
    private const val SORT_HOT = "hot"
    private const val SORT_TIME = "time"
}
