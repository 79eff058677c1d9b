/*
 * Connects CircleStatus items to list rows. Each row is inflated from circle_rank_item, and
 * CircleRankViewHolder.bindStatus fills it using the delegate's context. The overrides only
 * forward to public helpers, which can also be called directly.
 */
package com.garnomex.biz.circle.rank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.rank.holder.CircleRankViewHolder
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.lib.list.SimpleDelegate

class CircleRankDelegate : SimpleDelegate<CircleStatus, CircleRankViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CircleRankViewHolder {
        return createItemHolder(inflater, parent)
    }

    override fun accept(data: CircleStatus, payloads: Long): Boolean {
        return acceptStatus(data, payloads)
    }

    fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): CircleRankViewHolder {
        // attachToRoot is false, so the row is not added to parent here, and parent only supplies
        // layout params.
        return CircleRankViewHolder(inflater.inflate(R.layout.circle_rank_item, parent, false))
    }

    override fun onBindViewHolder(holder: CircleRankViewHolder, data: CircleStatus) {
        bindItem(holder, data)
    }

    fun bindItem(holder: CircleRankViewHolder, data: CircleStatus) {
        val context = getContext()
        holder.bindStatus(context, data)
    }

    /**
     * Returns true for any data and any payloads value.
     */
    fun acceptStatus(data: CircleStatus, payloads: Long): Boolean {
        return true
    }
}
