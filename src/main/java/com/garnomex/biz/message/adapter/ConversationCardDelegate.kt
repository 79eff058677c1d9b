/*
 * List delegate for conversation cards: it accepts every ConversationCardModel item and creates a
 * ConversationViewHolder for it. The overridden list callbacks forward to typed methods. Each
 * typed method first asks PatchProxy through the companion's quickRedirect, and returns that
 * result when the call is supported.
 */
package com.garnomex.biz.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.biz.message.list.view.ConversationViewHolder
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ConversationCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(data: Any, position: Long): Boolean {
        // Casts without checking, so data must be a ConversationCardModel; any other type throws
        // ClassCastException.
        return acceptModel(data as ConversationCardModel, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent) as ListViewHolder<Any>
    }

    fun acceptModel(model: ConversationCardModel, position: Long): Boolean {
        val result = PatchProxy.proxy(
                arrayOf<Any>(model, java.lang.Long.valueOf(position)),
                this, quickRedirect, false, 9484
            )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Without a redirected result, every item handed to this delegate is accepted, whatever
        // its position.
        return true
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ConversationViewHolder {
        val result = PatchProxy.proxy(
                arrayOf<Any>(inflater, parent),
                this, quickRedirect, false, 9485
            )
        if (result.isSupported) {
            return result.result as ConversationViewHolder
        }
        return ConversationViewHolder.create(inflater, parent)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
