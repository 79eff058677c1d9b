/*
 * Cache-then-network repository: each request asks LocalItemDataSource first, passes any non-null
 * local value straight to the caller, and then always queries ItemDetailRepositoryImpl, so a
 * caller can be called once with the local value and again with whatever the remote source
 * delivers. A local onError also falls through to the remote source with the original callback.
 * Every method and callback first offers its arguments to PatchProxy.proxy and stops when the
 * hotfix reports the call as supported.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ItemRepository2 : ItemDataSource2 {
    /**
     * Source of memory and disk hits; it reports misses as onSuccess(null) rather than onError.
     */
    private val localSource = LocalItemDataSource()
    private val remoteSource = ItemDetailRepositoryImpl()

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
                6634
            ).isSupported
        ) {
            return
        }
        // The request param is not passed to the local lookup, which reads caches by item id
        // alone.
        localSource.getItem(itemId, null, object : LoadCallback<Complex> {
            override fun onSuccess(data: Complex?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            data
                        ), this, changeQuickRedirect, false, 6629
                    ).isSupported
                ) {
                    return
                }
                // A null local result is not forwarded, so on a cache miss the caller hears only
                // from the remote source.
                if (data != null) {
                    callback.onSuccess(data)
                }
                // Remote delivery goes through ItemCallbackWrapper on this path but straight to
                // callback in onError below; both paths end at the same callback.
                remoteSource.getItem(itemId, param, ItemCallbackWrapper(callback))
            }

            override fun onError(key: String?, t: Throwable?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            key, t
                        ), this, changeQuickRedirect, false, 6630
                    ).isSupported
                ) {
                    return
                }
                // A local failure is treated like a miss: the remote source is still asked, with
                // the caller's callback unchanged.
                remoteSource.getItem(itemId, param, callback)
            }
        })
    }

    override fun getItemById(itemId: String, id: Int, callback: LoadCallback<Complex>) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(itemId, id, callback),
                this,
                changeQuickRedirect,
                false,
                6635
            ).isSupported
        ) {
            return
        }
        // LocalItemDataSource always answers getItemById with null, so in practice this flow goes
        // straight to the remote source.
        localSource.getItemById(itemId, id, object : LoadCallback<Complex> {
            override fun onSuccess(data: Complex?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            data
                        ), this, changeQuickRedirect, false, 6631
                    ).isSupported
                ) {
                    return
                }
                if (data != null) {
                    callback.onSuccess(data)
                }
                remoteSource.getItemById(itemId, id, callback)
            }

            override fun onError(key: String?, t: Throwable?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            key, t
                        ), this, changeQuickRedirect, false, 6632
                    ).isSupported
                ) {
                    return
                }
                remoteSource.getItemById(itemId, id, callback)
            }
        })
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
                ), this, changeQuickRedirect, false, 6633
            ).isSupported
        ) {
            return
        }
        // Local comments are likewise always null, so only remote comments reach callback on this
        // path.
        localSource.getComments(itemId, type, page, object : LoadCallback<List<DetailComment>> {
            override fun onSuccess(data: List<DetailComment>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            data
                        ), this, changeQuickRedirect, false, 6625
                    ).isSupported
                ) {
                    return
                }
                if (data != null) {
                    callback.onSuccess(data)
                }
                remoteSource.getComments(itemId, type, page, callback)
            }

            override fun onError(key: String?, t: Throwable?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(
                            key, t
                        ), this, changeQuickRedirect, false, 6626
                    ).isSupported
                ) {
                    return
                }
                remoteSource.getComments(itemId, type, page, callback)
            }
        })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
