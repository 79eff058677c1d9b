/*
 * Plugs chapter rows into the list library: each CatalogChapterItem is drawn by a
 * ChapterViewHolder inflated through ChapterViewHolder.create. As in the other classes here, a
 * PatchProxy check at the top of each method can supply the result in place of the body.
 */
package com.garnomex.biz.comic.reader.catalog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterDelegate : SimpleDelegate<CatalogChapterItem, ChapterViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterViewHolder {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, quickRedirect, false, 4259)
        if (result.isSupported) {
            return result.result as ChapterViewHolder
        }
        return ChapterViewHolder.create(inflater, parent)
    }

    override fun accept(data: CatalogChapterItem, id: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(data, id), this, quickRedirect, false, 4260)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Accepts every item, whatever its id.
        return true
    }


    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
