/*
 * Declares the three paging operations of FeedCoreAdapter's controller; each callback gets a
 * success flag and a feed count.
 */
package com.garnomex.commonbiz.feedcore.adapter

import com.garnomex.lib.list.ListController

interface FeedPager : ListController {
    fun refresh(callback: (success: Boolean, feedSize: Int) -> Unit)
    fun appendMore(callback: (success: Boolean, feedSize: Int) -> Unit)
    fun prependNew(callback: (success: Boolean, feedSize: Int) -> Unit)
}
