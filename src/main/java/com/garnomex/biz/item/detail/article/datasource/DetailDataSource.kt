/*
 * Declares the contract shared by the cache, network and composite sources: load an item's Complex
 * by id and report the outcome through a DetailDataCallback.
 */
package com.garnomex.biz.item.detail.article.datasource

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.lib.net.BCYNetError

/**
 * 详情数据源
 */
interface DetailDataSource {
    fun load(itemId: String, param: DetailRequestParam?, callback: DetailDataCallback)

    interface DetailDataCallback {
        // fromCache defaults to false; among these sources only the composite's cache wrapper
        // passes true.
        fun onSuccess(complex: Complex?, fromCache: Boolean = false)
        fun onError(error: BCYNetError?)
    }
}
