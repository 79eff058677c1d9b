/*
 * Holds one list view type id, allocated once on first access.
 */
package com.garnomex.biz.item.detail.view.holder

import com.garnomex.lib.list.LibList

object ViewTypes {
    val viewType = LibList.newAT()
}
