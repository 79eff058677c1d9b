/*
 * Renders a FooterMarker item as a full-width LastViewHolder and runs refreshHandler when it is
 * clicked.
 */
package com.garnomex.commonbiz.feedcore.footer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FooterRefreshDelegate(private val refreshHandler: () -> Unit) : SimpleDelegate<FooterMarker, LastViewHolder>() {
    /**
     * Accepts every FooterMarker at any position.
     */
    override fun accept(item: FooterMarker, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(item, java.lang.Long.valueOf(position)), this, changeQuickRedirect, false, 19301)
        return if (result.isSupported) {
            result.result as Boolean
        } else true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): LastViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), this, changeQuickRedirect, false, 19300)
        if (result.isSupported) {
            return result.result as LastViewHolder
        }
        // isFullSpan is set only when the parent hands out StaggeredGridLayoutManager params, so
        // the footer spans all columns. Under other layout managers the cast yields null and
        // nothing changes.
        return LastViewHolder.create(inflater, group)
                .apply { (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true }
    }

    override fun onViewAction(holder: LastViewHolder, action: Action): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, changeQuickRedirect, false, 19302)
        return if (result.isSupported) {
            result.result as Boolean
        } else if (super.onViewAction(holder, action)) {
            true
        } else {
            if (action.type == ListAction.ITEM_CLICK) {
                refreshHandler()
                true
            } else {
                false
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
