/*
 * Configures a FeedStackBlock2 whose constructors pass one, two or three block stacks to the
 * parent. When a holder is bound, it gets a click listener on its long-click container, and that
 * listener routes to one of the block's detail screens. A patch redirect can replace either method
 * before its own logic runs.
 */
package com.garnomex.commonbiz.feedcore.stack

import android.view.View
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.stack.BlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedStackBlock : FeedStackBlock2 {
    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    constructor(top: BlockStack<Feed>, media: BlockStack<Feed>, bottom: BlockStack<Feed>) : super(
        top,
        media,
        bottom
    )

    constructor(top: BlockStack<Feed>, bottom: BlockStack<Feed>) : super(top, bottom)
    constructor(content: BlockStack<Feed>) : super(content)

    override fun bindInteractions(holder: BlockViewHolder<Feed>, data: Feed) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    holder,
                    data
                ), this, patchRedirect, false, 19397
            ).isSupported
        ) return
        // A new listener is made on every bind and captures this data and holder, so a recycled
        // holder always acts on the item it was last bound to.
        holder.getLongClickContainer().setOnClickListener(StackClickListener(data, this, holder))
    }

    private class StackClickListener(
        private val feed: Feed,
        private val block: FeedStackBlock,
        private val holder: BlockViewHolder<Feed>,
    ) : DefCriticalClickListener() {
        companion object {

            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun onSafeClick(v: View) {
            if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 19396).isSupported) return
            // Only a video item opens repost detail, and only when the context extra
            // video_cover_to_immersed is true. A missing flag reads as false, so every other case
            // opens feed detail.
            if (feed.item_detail.type == "video" && block.context.extra.getBoolean(
                    "video_cover_to_immersed",
                    false
                )
            ) {
                block.openRepostDetail(holder)
            } else {
                block.openFeedDetail(holder)
            }
        }
    }
}
