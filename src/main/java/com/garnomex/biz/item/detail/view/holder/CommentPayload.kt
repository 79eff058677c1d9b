/*
 * Holds three view-type values, each created once by LibList.newAT().
 */
package com.garnomex.biz.item.detail.view.holder

import com.garnomex.lib.list.LibList

object CommentPayload {
    val firstViewType = LibList.newAT()
    val secondViewType = LibList.newAT()
    val thirdViewType = LibList.newAT()
}
