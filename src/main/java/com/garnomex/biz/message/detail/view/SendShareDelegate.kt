/*
 * Routes self-sent share messages to ShareCardViewHolder. accept checks each list item, and
 * onCreateViewHolder inflates the send-share layout.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.biz.message.R
import com.garnomex.biz.message.cmc.ShareConstants
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class SendShareDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    fun createShareHolder(inflater: LayoutInflater, parent: ViewGroup): ShareCardViewHolder {
        val view = inflater.inflate(R.layout.send_share_item_card, parent, false)
        return ShareCardViewHolder(view)
    }

    /**
     * Casts unconditionally, so every item offered here must be a MessageCard.
     */
    override fun accept(message: Any, type: Long): Boolean {
        return isShareable(message as MessageCard, type)
    }

    fun isShareable(data: MessageCard, type: Long): Boolean {
        // A null message fails the type comparison, and a null isSelf counts as false, so either
        // case rejects the item.
        return data.message?.msgType == ShareConstants.getShareCode() && data.message?.isSelf ?: false
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createShareHolder(inflater, parent) as ListViewHolder<Any>
    }
}
