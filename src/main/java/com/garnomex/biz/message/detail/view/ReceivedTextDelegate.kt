/*
 * Picks message cards that someone else sent and that are neither images nor shares, and builds
 * the text card holder that shows them. The list calls accept with each item, which casts it to
 * MessageCard and defers to isAcceptedCard. onCreateViewHolder defers to createTextCardHolder. In
 * both helpers, a PatchProxy result marked supported is returned instead of the normal value.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.cmc.ShareConstants
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.proto.MessageType

class ReceivedTextDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    fun createTextCardHolder(layoutInflater: LayoutInflater, parent: ViewGroup): TextMessageViewHolder {
        return PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeQuickRedirect, false, 9310).takeIf { it.isSupported }?.result as? TextMessageViewHolder
            ?: return TextMessageViewHolder.FACTORY.createTextCard(layoutInflater, parent)

    }

    fun isAcceptedCard(card: MessageCard, timestamp: Long): Boolean {
        // All three checks must hold. With a null message, isSelf compares as null rather than
        // false, so the card is rejected. For example, a received text card passes and a self-sent
        // text card fails.
        return PatchProxy.proxy(arrayOf(card, timestamp), this, changeQuickRedirect, false, 9311).takeIf { it.isSupported }?.result as? Boolean
            ?: return card.message?.msgType != MessageType.MESSAGE_TYPE_IMAGE.value && card.message?.msgType != ShareConstants.getShareCode() && card.message?.isSelf == false

    }

    override fun accept(any: Any, timestamp: Long): Boolean {
        // Every item offered to this delegate must be a MessageCard; any other type throws
        // ClassCastException here.
        return isAcceptedCard(any as MessageCard, timestamp)
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ListViewHolder<Any> {
        // The unchecked cast relies on TextMessageViewHolder being a ListViewHolder through
        // MessageCardViewHolder.
        return createTextCardHolder(layoutInflater, parent) as ListViewHolder<Any>
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
