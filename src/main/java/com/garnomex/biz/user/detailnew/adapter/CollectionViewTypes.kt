/*
 * Holds one list view type id, taken once from LibList.newVT.
 */
package com.garnomex.biz.user.detailnew.adapter

import com.garnomex.lib.list.LibList

object CollectionViewTypes {
    @JvmStatic
    val viewType = LibList.newVT()
}
