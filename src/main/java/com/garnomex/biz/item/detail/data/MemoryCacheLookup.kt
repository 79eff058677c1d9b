/*
 * First-tier item lookup: reads a Complex from the ArticleCache singleton by item id and, on a
 * hit, logs it when Logger.debug() is on and records monitor value 1, the memory tier.
 */
package com.garnomex.biz.item.detail.data

import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.garnomex.commonbiz.model.Complex
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object MemoryCacheLookup : (String) -> Complex? {

    override fun invoke(itemId: String): Complex? {
        val redirect = PatchProxy.proxy(arrayOf<Any?>(itemId), this, changeQuickRedirect, false, 6637)
        if (redirect.isSupported) {
            return redirect.result as Complex?
        }
        // A null from the cache is returned as a miss without logging or monitoring, letting
        // LocalItemDataSource fall through to DiskCacheLookup.
        val cache: Complex? = ArticleCache.getInstance().getComplex(itemId)
        if (cache != null) {
            if (Logger.debug()) {
                Logger.d(TAG, "hit memory cache: $cache")
            }
            BcyMonitor.monitorHitItemCache(1)
        }
        return cache
    }

    private const val TAG = "VideoLocalDataSource"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
