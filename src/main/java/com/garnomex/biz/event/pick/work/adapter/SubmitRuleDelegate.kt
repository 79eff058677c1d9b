/*
 * Binds every SubmitRuleItem to a SubmitRuleViewHolder inflated from the submit-rule layout;
 * accept returns true for all items, so no item is filtered by position.
 */
package com.garnomex.biz.event.pick.work.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class SubmitRuleDelegate : SimpleDelegate<SubmitRuleItem, SubmitRuleViewHolder>(){

    override fun accept(data: SubmitRuleItem, adapterPosition: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SubmitRuleViewHolder {
        return SubmitRuleViewHolder.create(inflater, parent)
    }

}
