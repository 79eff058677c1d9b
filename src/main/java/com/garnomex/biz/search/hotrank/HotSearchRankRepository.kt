/*
 * Gets hot search rank data for a catalog in two steps: it first sends any cached copy to the
 * caller, and then it makes a network request. The cache is a KV store whose keys are the catalog
 * id as text, or "default" when there is no id. A successful response goes to the caller, is
 * written back to the cache, and is reported as status 1 to the monitor. A failure or a null
 * response goes to the caller's onDataError and is reported with the error status, or -1.
 */
package com.garnomex.biz.search.hotrank

import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.biz.search.api.SearchApiV2
import com.garnomex.biz.search.ui.SearchMonitor
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HotSearchRankRepository {

    // Delivers the cached rank first, then requests a fresh one
    fun fetchHotSearchRank(catalogId: Long? = null, callback: BCYDataCallback<HotSearchRankData>) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(catalogId, callback), this, changeQuickRedirect, false, 11953)
        if (patch.isSupported) {
            return
        }
        // Runs before the request, so a caller with a cached copy may get onDataResult twice:
        // first the cached data, then the fresh data.
        loadCachedRank(catalogId, callback)
        requestHotSearchRank(catalogId, callback)
    }

    private fun loadCachedRank(catalogId: Long?, callback: BCYDataCallback<HotSearchRankData>) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(catalogId, callback), this, changeQuickRedirect, false, 11956)
        if (patch.isSupported) {
            return
        }
        // Catalog 42 reads key "42"; a null catalog reads key "default".
        val cacheValue = KV.withID(CACHE_KEY).getString(catalogId?.toString() ?: DEFAULT_CATALOG_KEY)
        // The callback is only invoked when the cached value parses to a non-null object.
        BCYGson.get().fromJson(cacheValue, HotSearchRankData::class.java)?.let(callback::onDataResult)
    }

    private fun requestHotSearchRank(catalogId: Long?, callback: BCYDataCallback<HotSearchRankData>) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(catalogId, callback), this, changeQuickRedirect, false, 11952)
        if (patch.isSupported) {
            return
        }
        val request = SimpleParamsRequest()
        request.addParams("category", CATEGORY_HOT_SEARCH)
        request.addParams("catalog_id", catalogId)
        request.addParams("need_catalog", true)
        // The wrapper callback keeps catalogId so that it can write the result under the same key
        // it was read from.
        BCYCaller.call(BCYCaller.createService(SearchApiV2::class.java).getHotSearchList(request), HotSearchRankCallback(callback, this, catalogId))
    }

    private fun writeCache(catalogId: Long?, data: HotSearchRankData) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(catalogId, data), this, changeQuickRedirect, false, 11954)
        if (patch.isSupported) {
            return
        }
        // This key must match the one built in loadCachedRank, or cached data would never be read
        // back.
        val cacheKey = catalogId?.toString() ?: DEFAULT_CATALOG_KEY
        KV.withID(CACHE_KEY).put(cacheKey, BCYGson.get().toJson(data))
    }

    private class HotSearchRankCallback(
        private val callback: BCYDataCallback<HotSearchRankData>,
        private val repository: HotSearchRankRepository,
        private val catalogId: Long?
    ) : BCYDataCallback<HotSearchRankData>() {

        override fun onDataResult(data: HotSearchRankData?) {
            val patch = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 11949)
            if (patch.isSupported) {
                return
            }
            if (data == null) {
                // A null body takes the error path, so it is reported with status -1.
                onDataError(null)
                return
            }

            callback.onDataResult(data)
            // The caller is notified before the cache is written, so the cache only changes after
            // the fresh data has been delivered.
            repository.writeCache(catalogId, data)
            SearchMonitor.reportHotSearchRankResult(1)
        }

        override fun onDataError(error: BCYNetError?) {
            val patch = PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 11950)
            if (patch.isSupported) {
                return
            }
            super.onDataError(error)
            callback.onDataError(error)
            SearchMonitor.reportHotSearchRankResult(error?.status ?: -1)
        }

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val CATEGORY_HOT_SEARCH = "hot_search"
        private const val DEFAULT_CATALOG_KEY = "default"
        private const val CACHE_KEY = "hot_search_rank_cache"
    }
}
