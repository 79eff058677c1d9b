/*
 * Provides a BlockConverter that fills TitleProps from a Feed. The rank comes from the feed's top
 * list detail, and then the author binder adds author data to the same props object.
 */
package com.garnomex.biz.item.topwork.view.stack

import com.garnomex.biz.item.topwork.view.rank.TopWorkTitleBlock.TitleProps
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.BlockConverter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object TopRankConverter {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    val converter = BlockConverter { feed: Feed?, titleProps: TitleProps? ->
        val result = PatchProxy.proxy(arrayOf(feed, titleProps), null, quickRedirect, true, 9134)
        if (result.isSupported) {
            return@BlockConverter result.result as TitleProps?
        }
        // Reuses the caller's props when they are given. A null feed or a missing topListDetail
        // leaves rank at 0.
        val props = titleProps ?: TitleProps()
        props.rank = if (feed?.topListDetail != null) feed.topListDetail!!.rank else 0
        FeedBindings.authorBinder.convert(feed, props)
        props
    }
}
