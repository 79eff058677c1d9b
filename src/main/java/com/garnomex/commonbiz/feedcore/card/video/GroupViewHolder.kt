/*
 * Binds a group entry: the title shows the group's name and a click opens that group's detail
 * screen through the IItemService fetched from CMC. bindData forwards to bindFeed, which also
 * gives way to PatchProxy first.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.view.View
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Desc : col.3
 */
class GroupViewHolder(itemView: View) : ListViewHolder<Feed>(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.item_title)

    override fun bindData(data: Feed?) {
        bindFeed(data as Feed?)
    }

    fun bindFeed(data: Feed?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 19277).isSupported) {
            return
        }

        super.bindData(data)
        titleView.text = data?.groupDetail?.name
        // The listener is replaced on each bind and captures this bind's data, so a recycled view
        // opens the group it currently shows.
        itemView.setOnClickListener {
            openGaskDetail(this@GroupViewHolder, data, it)
        }
    }

    companion object {

        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        private fun openGaskDetail(holder: GroupViewHolder, feed: Feed?, view: View) {
            if (PatchProxy.proxy(arrayOf(holder, feed, view), null, changeRedirect, true, 19278).isSupported) {
                return
            }
            // If feed or groupDetail is null, calling toString on the null gid gives the string
            // "null" as the id.
            CMC.getService(IItemService::class.java)
                .goGaskDetail(holder.itemView.context, feed?.groupDetail?.gid.toString(), "", "", "")
        }
    }

}
