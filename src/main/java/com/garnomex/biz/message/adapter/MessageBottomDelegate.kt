/*
 * List delegate for the MessageBottomData item placed at the end of the conversation list. accept
 * and onCreateViewHolder forward to typed methods. Each typed method first consults PatchProxy
 * with the companion's quickRedirect and returns its result when supported. Otherwise it accepts
 * every item and builds the holder through MessageBottomViewHolder.Factory.
 */
package com.garnomex.biz.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Bcy.biz.message.adapter
 * 新会话列表底部的Delegate
 */
class MessageBottomDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(data: Any, position: Long): Boolean {
        // Data that is not a MessageBottomData throws ClassCastException here instead of returning
        // false.
        return acceptData(data as MessageBottomData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent) as ListViewHolder<Any>
    }

    fun acceptData(data: MessageBottomData, position: Long): Boolean {
        // The Long position is boxed into the argument array that the proxy receives.
        val result = PatchProxy.proxy(
                        arrayOf(data, position),
                        this, quickRedirect, false, 9480)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageBottomViewHolder {
        val result = PatchProxy.proxy(
                        arrayOf(inflater, parent),
                        this, quickRedirect, false, 9481)
        if (result.isSupported) {
            return result.result as MessageBottomViewHolder
        }
        return MessageBottomViewHolder.Factory.create(inflater, parent)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
