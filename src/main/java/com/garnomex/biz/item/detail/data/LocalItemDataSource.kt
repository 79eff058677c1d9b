/*
 * In-process item lookup over two caches: memory first, then the key-value disk store, each
 * reached through a function object. Results always come back through onSuccess, with null meaning
 * no hit; lookups by id and comment lookups hold no cache and answer null at once.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LocalItemDataSource : ItemDataSource2 {
    private val memoryLookup = MemoryCacheLookup
    private val diskLookup = DiskCacheLookup

    override fun getItem(
        itemId: String,
        param: DetailRequestParam?,
        callback: LoadCallback<Complex>
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(itemId, param, callback),
                this,
                changeQuickRedirect,
                false,
                6639
            ).isSupported
        ) {
            return
        }
        // memory cache first, then disk cache
        val item = sequenceOf(memoryLookup, diskLookup)
            .firstNotNullOfOrNull { it.invoke(itemId) }
        // The sequence is lazy and firstNotNullOfOrNull stops at the first non-null value, so the
        // disk store is read only after a memory miss; when both miss, item is null and
        // onSuccess(null) is still called.
        callback.onSuccess(item)
    }

    override fun getItemById(itemId: String, id: Int, callback: LoadCallback<Complex>) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(itemId, id, callback),
                this,
                changeQuickRedirect,
                false,
                6640
            ).isSupported
        ) {
            return
        }
        // No local store exists for lookup by id; null leaves ItemRepository2 to rely on the
        // remote source.
        callback.onSuccess(null)
    }

    override fun getComments(
        itemId: String,
        type: String,
        page: Int,
        callback: LoadCallback<List<DetailComment>>
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    itemId,
                    type,
                    page,
                    callback
                ), this, changeQuickRedirect, false, 6638
            ).isSupported
        ) {
            return
        }
        callback.onSuccess(null)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "VideoLocalDataSource"
    }
}
