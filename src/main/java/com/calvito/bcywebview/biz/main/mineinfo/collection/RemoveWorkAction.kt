package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RemoveWorkAction internal constructor(private val holder: ListViewHolder<*>, private val activity: CollectionDetailActivity) : () -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 884).isSupported) return
        // Holder data that is null or not a Feed is skipped, so the action does nothing instead of
        // failing.
        val feed = holder.data as? Feed
        if (feed != null) {
            activity.removeWorkOf(feed)
        }
    }
}
