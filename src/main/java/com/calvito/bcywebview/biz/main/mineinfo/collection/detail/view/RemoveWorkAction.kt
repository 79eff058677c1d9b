/*
 * A no-argument action tied to a list row; when invoked, it removes that row's work from the
 * collection through NewCollectionDetailActivity.removeWorkFromCollection.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RemoveWorkAction internal constructor(private val holder: ListViewHolder<*>, private val activity: NewCollectionDetailActivity) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1175).isSupported) {
            return
        }
        // holder.data is read at call time, so a recycled holder acts on whatever item it shows
        // now; data that is not a Feed is ignored.
        val data = holder.data
        if (data is Feed) {
            NewCollectionDetailActivity.removeWorkFromCollection(activity, data)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
