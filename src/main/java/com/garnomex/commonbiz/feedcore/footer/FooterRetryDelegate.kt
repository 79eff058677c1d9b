/*
 * Renders a FeedFooterState through FooterLoadingHolder and turns a click on the failed footer
 * into a call to retryHandler. onBindViewHolder hands the state to the holder's bindData.
 * onViewAction later reads that state back from holder.data to decide whether a click retries.
 */
package com.garnomex.commonbiz.feedcore.footer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FooterRetryDelegate(private val retryHandler: () -> Unit) : SimpleDelegate<FeedFooterState, FooterLoadingHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): FooterLoadingHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), this, changeQuickRedirect, false, 19289)
        return if (result.isSupported) {
            result.result as FooterLoadingHolder
        } else FooterLoadingHolder.create(inflater, group)

    }

    /**
     * Accepts every FeedFooterState, whatever its state value.
     */
    override fun accept(item: FeedFooterState, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(item, java.lang.Long.valueOf(position)), this, changeQuickRedirect, false, 19288)
        return if (result.isSupported) {
            result.result as Boolean
        } else true
    }

    override fun onBindViewHolder(holder: FooterLoadingHolder, item: FeedFooterState) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, item), this, changeQuickRedirect, false, 19290).isSupported) {
            return
        }
        holder.bindData(item)
    }


    override fun onViewAction(holder: FooterLoadingHolder, action: Action): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, changeQuickRedirect, false, 19291)
        return if (result.isSupported) {
            result.result as Boolean
        } else if (super.onViewAction(holder, action)) {
            true
        } else if (action.type == ListAction.ITEM_CLICK) {
            // A null holder.data or any state besides 2 returns false. For example, a click during
            // loading (0) does nothing.
            val state = holder.data as FeedFooterState?
            // state 2 is the failed footer; a click on it retries
            if (state != null && state.state == 2) {
                retryHandler()
                true
            } else {
                false
            }

        } else {
            false
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
