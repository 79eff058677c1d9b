/*
 * Serves item detail only from local caches. loadItem tries the in-memory ArticleCache first, then
 * a JSON entry in the "item_detail_cache" key-value store, and reports any hit through
 * ItemCallback.onSuccess with true as its second argument. The Boolean result tells the caller
 * whether a cached item was delivered, so the caller can fall back to another source on false. The
 * other four methods do nothing and never invoke their callbacks.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.data.ItemDataSource.CommentCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.ItemCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.RecommendCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.RecommendFeedCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.ReloadItemCallback
import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson

public class CacheDataSource : ItemDataSource {

    override fun loadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        itemCallback: ItemCallback,
        reloadItemCallback: ReloadItemCallback
    ): Boolean {
        val complex: Complex? = ArticleCache.getInstance().getComplex(itemId)
        if (complex != null) {
            // Monitor value 1 marks a hit in the in-memory cache, and value 2 below marks a hit in
            // the persisted store.
            BcyMonitor.monitorHitItemCache(1)
            itemCallback.onSuccess(complex, true)
            return true
        }
        // The persisted store is read only after a memory miss.
        val detailCacheKV = KV.withID("item_detail_cache")
        // The string stored under itemId is parsed into a Complex. A null result means there is no
        // usable entry.
        val cachedComplex =
            BCYGson.get()
                .fromJson(detailCacheKV.getString(itemId), Complex::class.java)
        if (cachedComplex != null) {
            BcyMonitor.monitorHitItemCache(2)
            itemCallback.onSuccess(cachedComplex, true)
            return true
        }
        // On false no callback has fired, including onStart and onError, so the caller must load
        // the item elsewhere.
        return false
    }

    override fun loadRecommend(
        itemId: String?,
        from: String?,
        count: Int,
        callback: RecommendCallback
    ) {
        // 目前无接入
    }

    override fun loadRecommendFeed(
        itemId: String?,
        from: String?,
        actionSource: String?,
        count: Int,
        callback: RecommendFeedCallback
    ) {
        // 目前无接入
    }

    override fun loadComments(
        sortType: Int,
        itemId: String?,
        from: String?,
        count: Int,
        callback: CommentCallback
    ) {
        // 目前无接入
    }

    override fun reloadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        callback: ReloadItemCallback
    ) {
        // 目前未实现
    }
}
