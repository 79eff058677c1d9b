/*
 * Supplies Ask rows to a list: each view is built through AskViewHolder.create, and accept returns
 * true for every Ask at any position.
 */
package com.garnomex.biz.user.greeting

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.Ask
import com.garnomex.lib.list.SimpleDelegate

class AskDelegate : SimpleDelegate<Ask, AskViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AskViewHolder {
        return AskViewHolder.create(inflater, parent)
    }

    override fun accept(data: Ask, itemPosition: Long): Boolean {
        return true
    }
}
