/*
 * Picks only image message cards sent by the current user and builds a SendImageViewHolder for
 * them. accept casts each item to MessageCard and defers to acceptSelfCard, and onCreateViewHolder
 * defers to createSelfCardHolder. When PatchProxy marks a call supported, its result is used
 * instead.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.proto.MessageType

class SelfMessageDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    fun createSelfCardHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): SendImageViewHolder {
        return PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeQuickRedirect, false, 9321).takeIf { it.isSupported }?.result as? SendImageViewHolder
            ?: return SendImageViewHolder.createViewHolder(layoutInflater, parent)

    }

    fun acceptSelfCard(card: MessageCard, timestamp: Long): Boolean {
        // This needs a non-null message whose type equals the image type and whose isSelf is true.
        // A received image, or a text card the user sent, returns false.
        return PatchProxy.proxy(arrayOf(card, timestamp), this, changeQuickRedirect, false, 9322).takeIf { it.isSupported }?.result as? Boolean
            ?: return card.message != null && card.message?.msgType == MessageType.MESSAGE_TYPE_IMAGE.value && (card.message
                ?: return false).isSelf

    }

    override fun accept(any: Any, timestamp: Long): Boolean {
        // Items must be MessageCard instances, or the cast throws.
        return acceptSelfCard(any as MessageCard, timestamp)
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): ListViewHolder<Any> {
        return createSelfCardHolder(layoutInflater, parent) as ListViewHolder<Any>
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
