/*
 * Contract for loaders that deliver an item, an item chosen by numeric id, or a page of comments
 * through a LoadCallback rather than a return value.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam

interface ItemDataSource2 {

    fun getItem(uid: String, params: DetailRequestParam?, callback: LoadCallback<Complex>)

    fun getItemById(uid: String, id: Int, callback: LoadCallback<Complex>)
    fun getComments(
        itemId: String,
        type: String,
        page: Int,
        callback: LoadCallback<List<DetailComment>>
    )
}
