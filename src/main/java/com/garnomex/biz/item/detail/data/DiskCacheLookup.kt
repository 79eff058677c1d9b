/*
 * Second-tier item lookup: reads a JSON string stored under the item id in the "item_detail_cache"
 * key-value store, parses it into a Complex, and records a disk hit with the monitor when parsing
 * yields an object.
 */
package com.garnomex.biz.item.detail.data

import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object DiskCacheLookup : (String) -> Complex? {

    /**
     * Returns null on a miss; the monitor value 2 marks the disk tier, against 1 in
     * MemoryCacheLookup.
     */
    override fun invoke(itemId: String): Complex? {
        val redirect = PatchProxy.proxy(arrayOf<Any?>(itemId), this, changeQuickRedirect, false, 6636)
        if (redirect.isSupported) {
            return redirect.result as Complex?
        }
        val json = KV.withID("item_detail_cache").getString(itemId)
        val cache = BCYGson.get().fromJson(json, Complex::class.java)
        if (cache != null) {
            if (Logger.debug()) {
                Logger.d(TAG, "hit disk cache: $cache")
            }
            BcyMonitor.monitorHitItemCache(2)
        }
        return cache
    }

    private const val TAG = "VideoLocalDataSource"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
