/*
 * Lets a list show received share messages with ShareMessageViewHolder. accept claims a row only
 * when its message type equals the share code and the message is not marked as the user's own.
 * onCreateViewHolder inflates the received share card for the rows accepted.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.R
import com.garnomex.biz.message.cmc.ShareConstants
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReceivedShareDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun accept(data: Any, index: Long): Boolean {
        // The cast throws for any item that is not a MessageCard.
        val data1 = data as MessageCard
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(data1, index), this, changeQuickRedirect, false, 9298)
        // A null message or a null isSelf fails the check, because only an explicit false for
        // isSelf passes; the PatchProxy result, when it reports isSupported, overrides both.
        val accept = if (proxyResult.isSupported) {
            proxyResult.result as Boolean
        } else if (data1.message?.msgType == ShareConstants.getShareCode() &&
                (data1.message?.isSelf == false)
        ) {
            true
        } else {
            false
        }
        return accept
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, changeQuickRedirect, false, 9299)
        val result = if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            val itemView = inflater.inflate(R.layout.received_share_item_card, parent, false)
            ShareMessageViewHolder(itemView)
        }
        // The unchecked cast lets the concrete ShareMessageViewHolder, or whatever PatchProxy
        // returned, be handed back as ListViewHolder<Any>.
        return result as ListViewHolder<Any>
    }
}
