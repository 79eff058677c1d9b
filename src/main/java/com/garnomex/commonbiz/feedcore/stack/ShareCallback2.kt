/*
 * Share callback that, on success, adds one to the captured detail's share_count and rebinds the
 * captured feed through FeedStackDelegate.refreshItem with SHARE_COUNT_CHANGED. Failure changes
 * nothing.
 */
package com.garnomex.commonbiz.feedcore.stack

import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.Feed.FeedDetail

class ShareCallback2(
    private val detail: FeedDetail,
    private val delegate: FeedStackDelegate,
    private val feed: Feed
) : FeedNavigator.NavigationCallback {
    override fun onSuccess() {
        detail.share_count += 1
        FeedStackDelegate.refreshItem(delegate, feed, FeedActionTypes.ItemActionTypes.SHARE_COUNT_CHANGED)
    }

    override fun onFailure() {

    }
}
