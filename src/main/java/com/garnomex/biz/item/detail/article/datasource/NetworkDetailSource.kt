/*
 * Loads an item's detail from the server and can keep a copy for CacheDetailSource to read later.
 * The response goes to the caller first. Then, when the remote detailDataPreload setting is 1 and
 * the item id is non-empty, it is put into the in-memory ArticleCache and written as JSON to the
 * item_detail_cache KV store, keyed by item id. The KV store is bounded coarsely: once it holds
 * more than MAX_CACHE_COUNT entries, it is wiped before the new entry is written.
 */
package com.garnomex.biz.item.detail.article.datasource

import android.text.TextUtils
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.detail.data.ArticleCache
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NetworkDetailSource : DetailDataSource {
    override fun load(itemId: String, param: DetailRequestParam?, callback: DetailDataSource.DetailDataCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId, param, callback), this, redirector, false, 6302).isSupported) {
            return
        }
        
        val service = BCYCaller.getService(ItemApi::class.java) ?: return
        ItemNetwork.fetchItemDetail(itemId, param, NetworkCallback(callback, itemId))
    }

    private class NetworkCallback(private val callback: DetailDataSource.DetailDataCallback, private val itemId: String) : ItemDataCallback() {
        override fun onDataResult(o: Complex?) {
            onComplexLoaded(o)
        }
        
        fun onComplexLoaded(complex: Complex?) {
            if (PatchProxy.proxy(arrayOf<Any?>(complex), this, redirector, false, 6300).isSupported) {
                return
            }
            // The caller gets the result before any cache write, so it does not wait on JSON
            // serialization or KV access.
            callback.onSuccess(complex)
            // 保存到 KV 缓存
            if (BcySettings.get(DetailSettings::class.java).detailDataPreload == 1 && !TextUtils.isEmpty(itemId)) {
                ArticleCache.getInstance().putComplex(itemId, complex)
                val json = BCYGson.get().toJson(complex)
                // The check is strictly greater, so with 1000 entries the put gives 1001, and the
                // next write clears everything and leaves 1.
                if (KV.withID("item_detail_cache").getCount() > NetworkDetailSource.MAX_CACHE_COUNT) {
                    KV.withID("item_detail_cache").clear()
                }
                KV.withID("item_detail_cache").put(itemId, json)
            }
        }
        override fun onDataError(error: com.garnomex.lib.net.BCYNetError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirector, false, 6301).isSupported) {
                return
            }
            // Base error handling runs first, then the error goes to the caller unchanged.
            super.onDataError(error)
            callback.onError(error)
        }

        companion object {
            @JvmField
            var redirector: ChangeQuickRedirect? = null
        }
    }

    companion object {
        /**
         * Entry limit for the item_detail_cache KV store; going over it wipes the whole store
         * rather than evicting single entries.
         */
        const val MAX_CACHE_COUNT = 1000
        const val CACHE_ID = "article_cache"
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
