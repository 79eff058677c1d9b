/*
 * Builds the list of feed stack delegates for this item type, which holds a single
 * FeedStackDelegate combining TopWorkBlockProvider, MediaBlockStack and a FeedDetailStack. When
 * PatchProxy reports the call as supported through quickRedirect, its result is returned instead.
 */
package com.garnomex.biz.item.topwork.view.stack

import com.garnomex.biz.item.topwork.view.rank.TopWorkBlockProvider
import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object FeedStackFactory {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun createStackDelegates(): List<FeedStackDelegate> {
        val result = PatchProxy.proxy(arrayOf<Any>(), null, quickRedirect, true, 9135)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<FeedStackDelegate>
        }
        // A new list and a new FeedDetailStack are created on every call.
        val bs = ArrayList<FeedStackDelegate>()
        bs.add(
            FeedStackDelegate(
                TopWorkBlockProvider,
                MediaBlockStack,
                FeedDetailStack()
            )
        )
        return bs
    }
}
