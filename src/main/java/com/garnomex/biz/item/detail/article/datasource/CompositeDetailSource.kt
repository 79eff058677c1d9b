/*
 * Combines the cache and network sources behind one DetailDataSource so a caller can show stored
 * data first and then the fresh response. load asks the cache, then starts the network request.
 * Each result is wrapped, so the caller's onSuccess learns whether it came from cache (true) or
 * network (false). One load can therefore produce two onSuccess calls, and a network result may
 * replace a cached one. Cache misses are dropped, so onError reaches the caller only from the
 * network path.
 */
package com.garnomex.biz.item.detail.article.datasource

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CompositeDetailSource : DetailDataSource {
    private val cacheSource = CacheDetailSource()
    private val networkSource = NetworkDetailSource()

    override fun load(itemId: String, param: DetailRequestParam?, callback: DetailDataSource.DetailDataCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId, param, callback), this, redirector, false, 6294).isSupported) {
            return
        }
        // 先从缓存读取
        cacheSource.load(itemId, null, CacheResultCallback(callback))
        // 同时从网络读取
        networkSource.load(itemId, param, NetworkResultCallback(callback))
    }

    private class CacheResultCallback(private val callback: DetailDataSource.DetailDataCallback) : DetailDataSource.DetailDataCallback {
        override fun onSuccess(complex: Complex?, fromCache: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(complex, fromCache), this, redirector, false, 6291).isSupported) {
                return
            }
            // Forces fromCache to true whatever the inner source passed, because the inner source
            // calls onSuccess with the default false.
            callback.onSuccess(complex, true)
        }
        override fun onError(error: BCYNetError?) {
            // 缓存层失败不处理，由网络层处理
        }

        companion object {
            @JvmField
            var redirector: ChangeQuickRedirect? = null
        }
    }

    private class NetworkResultCallback(private val callback: DetailDataSource.DetailDataCallback) : DetailDataSource.DetailDataCallback {
        override fun onSuccess(complex: Complex?, fromCache: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(complex, fromCache), this, redirector, false, 6292).isSupported) {
                return
            }
            // Marks the result as not from cache, so the caller can treat it as the fresh copy.
            callback.onSuccess(complex, false)
        }
        override fun onError(error: BCYNetError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirector, false, 6293).isSupported) {
                return
            }
            callback.onError(error)
        }

        companion object {
            @JvmField
            var redirector: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
