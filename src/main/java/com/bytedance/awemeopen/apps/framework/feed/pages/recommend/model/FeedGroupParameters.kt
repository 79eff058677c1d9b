/*
 * Bundles the item view, pager, feed list view model, host activity and fragment, impression
 * tracker, page config and a bottom margin function, so a feed group receives them as one value.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedPageConfig2
import com.bytedance.awemeopen.apps.framework.framework.viewpager.BaseFeedRecommendFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.export.api.impression.ImpressionTracker

data class FeedGroupParameters(
    val itemView: View,
    val viewPager: ViewGroup,
    val viewModel: FeedListViewModel,
    val activity: FragmentActivity?,
    val fragment: BaseFeedRecommendFragment<*>,
    val impression: ImpressionTracker,
    val feedPageConfig: FeedPageConfig2,
    val bottomMargin: () -> Int
) {
    /**
     * Builds the text by hand under the AosFeedGroupParameters prefix; bottomMargin prints as the
     * function object, not a computed margin.
     */
    override fun toString(): String {
        return "AosFeedGroupParameters(itemView=" + itemView + ", viewPager=" + viewPager + ", viewModel=" + viewModel +
            ", activity=" + activity + ", fragment=" + fragment + ", impression=" + impression +
            ", feedPageConfig=" + feedPageConfig + ", bottomMargin=" + bottomMargin + ")"
    }
}
