/*
 * Claims CollectionDetail items in the list and builds their view holder through
 * CollectionTopHolder.create. Both overrides return a PatchProxy result instead when one is
 * supported.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.CollectionTopHolder
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CollectionDetailDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Matching is by runtime type only and the position is ignored, so any CollectionDetail
     * anywhere in the list is accepted.
     */
    override fun accept(data: Any, position: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(data, position), this, changeQuickRedirect, false, 1105)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return data is CollectionDetail
    }

    /**
     * The return type narrows the base signature to CollectionTopHolder, so a patched result that
     * is not one makes the cast throw ClassCastException.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CollectionTopHolder {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 1104)
        return if (proxy.isSupported) {
            proxy.result as CollectionTopHolder
        } else {
            CollectionTopHolder.create(inflater, parent)
        }
    }

}
