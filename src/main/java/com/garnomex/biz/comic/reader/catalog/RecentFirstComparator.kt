/*
 * Orders catalog items by lastViewTime, largest first. With a at 100 and b at 200,
 * compareValues(200, 100) is positive, so b sorts ahead of a.
 */
package com.garnomex.biz.comic.reader.catalog

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecentFirstComparator : Comparator<CatalogChapterItem> {
    override fun compare(a: CatalogChapterItem, b: CatalogChapterItem): Int {
        val result = PatchProxy.proxy(arrayOf(a, b), this, quickRedirect, false, 4270)
        if (result.isSupported) {
            return result.result as Int
        }
        return compareValues(b.lastViewTime, a.lastViewTime)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
