/*
 * Decides which message cards this list delegate takes and builds their view holder. A card is
 * taken only when its message exists, is the current user's own, and is neither an image nor of
 * the type ShareConstants.getShareCode() returns; such cards get a MessageSendTextViewHolder. Both
 * working methods first ask PatchProxy, and when it reports the call as supported they return its
 * result instead of running their own logic.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup

import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.cmc.ShareConstants
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.proto.MessageType

class ShareCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun accept(data: Any, type: Long): Boolean {
        // Callers must pass a MessageCard; the cast fails on any other item. The type argument is
        // passed on but only the proxy sees it.
        return isAcceptable(data as MessageCard, type)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any>? {
        return createViewHolder(inflater, parent) as ListViewHolder<Any>?
    }

    fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MessageSendTextViewHolder? {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any>(inflater, parent),
            this,
            changeQuickRedirect,
            false,
            9353
        )
        return if (proxyResult.isSupported) {
            proxyResult.result as MessageSendTextViewHolder
        } else MessageSendTextViewHolder.create(inflater, parent)
    }

    fun isAcceptable(data: MessageCard, type: Long): Boolean {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(data, type),
            this,
            changeQuickRedirect,
            false,
            9354
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // A null message rejects the card before msgType or isSelf are read.
        val message = data.message
        return message != null &&
                message.msgType != MessageType.MESSAGE_TYPE_IMAGE.value &&
                message.msgType != ShareConstants.getShareCode() && message.isSelf
    }
}
