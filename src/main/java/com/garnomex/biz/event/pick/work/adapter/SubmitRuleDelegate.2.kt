package com.garnomex.biz.event.pick.work.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class SubmitRuleDelegate : SimpleDelegate<SubmitRuleItem, SubmitRuleViewHolder>() {

    /**
     * Accepts every item, so this delegate renders all SubmitRuleItem rows at any position.
     */
    override fun accept(data: SubmitRuleItem, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SubmitRuleViewHolder {
        return SubmitRuleViewHolder.create(inflater, parent)
    }
}
