package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RemoveWorkAction internal constructor(private val holder: ListViewHolder<*>, private val activity: OldCollectionDetailActivity) : () -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 884).isSupported) return
        // Holder data that is null or not a Feed is skipped, so the action does nothing instead of
        // failing.
        // The collection's rows hold their work wrapped (CollectionHolderData is a Feed with the work inside).
        val feed = (holder.data as? CollectionHolderData)?.feed ?: holder.data as? Feed
        if (feed != null) {
            activity.removeWork(feed)
        }
    }
}
