/*
 * Navigation callback that removes the holder's feed from the list controller on success and does
 * nothing on failure. The feed is read from the holder when the callback fires.
 */
package com.garnomex.commonbiz.feedcore.stack

import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder

class FeedStackDelegate_RemoveItemCallback(
    private val controller: ListController,
    private val holder: ListViewHolder<Feed>
) : FeedNavigator.NavigationCallback {
    override fun onSuccess() {
        controller.removeItem(holder.data)
    }

    override fun onFailure() {

    }
}
