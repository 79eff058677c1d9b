/*
 * Supplies SubTabHolder rows for ChannelTabData items in a SimpleDelegate list and gives each new
 * holder the delegate's ChannelTabListener. The listener is copied into a holder only when the
 * holder is created, so a later setSubTabListener call does not reach holders that already exist.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChannelTabDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * Read only by createChannelTabHolder, and may stay null.
     */
    private var subTabListener: ChannelTabListener? = null

    fun getSubTabListener(): ChannelTabListener? {
        return subTabListener
    }

    fun setSubTabListener(subTabListener: ChannelTabListener?) {
        this.subTabListener = subTabListener
    }

    fun createChannelTabHolder(inflater: LayoutInflater, parent: ViewGroup): SubTabHolder {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5328)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as SubTabHolder
        }
        val holder = SubTabHolder.create(inflater, parent)
        // A null listener still lets tabs restyle on click, but no channel change is reported.
        holder.listener = getSubTabListener()
        return holder
    }

    /**
     * Returns true for every item unless PatchProxy answers first.
     */
    fun acceptChannelTabs(data: ChannelTabData, time: Long): Boolean {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(data, time), this, patchRedirect, false, 5327)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as Boolean
        }
        return true
    }

    override fun accept(e: Any?, time: Long): Boolean {
        // The cast throws for null or any other type, so such items fail here instead of being
        // refused.
        return acceptChannelTabs(e as ChannelTabData, time)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ListViewHolder<Any> {
        return createChannelTabHolder(inflater, container)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
