/*
 * Puts an already built BangumiDetailHeadViewHolder into the list as the view for
 * BangumiHeaderItem: every such item is accepted, and the same holder is returned each time
 * instead of being inflated.
 */
package com.garnomex.biz.bangumi.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class BangumiInfoHeaderDelegate(private val infoHeaderHolder: BangumiDetailHeadViewHolder) : SimpleDelegate<BangumiHeaderItem, ListViewHolder<BangumiHeaderItem>>() {

    override fun accept(data: BangumiHeaderItem, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<BangumiHeaderItem> {
        @Suppress("UNCHECKED_CAST")
        return infoHeaderHolder as ListViewHolder<BangumiHeaderItem>
    }

}
