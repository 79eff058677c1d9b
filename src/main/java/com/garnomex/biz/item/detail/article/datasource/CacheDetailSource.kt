/*
 * Looks up a stored article detail without network access: first the in-memory ArticleCache, then
 * the JSON string kept under the item id in the item_detail_cache KV store. The first non-null hit
 * goes to onSuccess and ends the lookup, and when both miss onError receives null. The callback is
 * invoked directly inside load, before it returns.
 */
package com.garnomex.biz.item.detail.article.datasource

import com.garnomex.biz.item.detail.data.ArticleCache
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CacheDetailSource : DetailDataSource {

    override fun load(
        itemId: String,
        param: DetailRequestParam?,
        callback: DetailDataSource.DetailDataCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    itemId,
                    param,
                    callback
                ), this, redirector, false, 6299
            ).isSupported
        ) {
            return
        }
        // 先查内存缓存
        val cache = ArticleCache.getInstance().getComplex(itemId)
        if (cache != null) {
            callback.onSuccess(cache)
            return
        }

        // 查 KV 缓存
        val complex =
            BCYGson.get().fromJson(KV.withID("item_detail_cache").getString(itemId), Complex::class.java)

        if (complex != null) {
            callback.onSuccess(complex)
            return
        }

        callback.onError(null)
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
