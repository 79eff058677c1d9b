/*
 * Supplies the list delegate that binds ConversationCardModel items to ConversationViewHolder
 * instances built by its Factory.
 */
package com.garnomex.biz.message.list.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.lib.list.SimpleDelegate

class ConversationCardDelegate : SimpleDelegate<ConversationCardModel, ConversationViewHolder>() {

    override fun accept(data: ConversationCardModel, index: Long): Boolean {
        // Returns true for any model and index, so this delegate accepts every
        // ConversationCardModel.
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ConversationViewHolder {
        return ConversationViewHolder.Factory.create(inflater, parent)
    }
}
