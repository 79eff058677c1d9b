package com.bytedance.awemeopen.apps.framework.feed.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.feed.home.HomeContainerViewModel
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.profile.AosUserProfileActivity
import com.bytedance.awemeopen.bizmodels.feed.Aweme

/** Opens the author of a feed item from its avatar or name. */
object FeedOpener {
    /**
     * Inside the home feed the author's profile is the pager's second page, which follows the selected
     * item (its page style tells the profile whether the avatar or the name opened it); elsewhere the
     * profile screen starts for the author.
     */
    fun open(activity: FragmentActivity, fragment: Fragment, viewModel: FeedListViewModel, aweme: Aweme, isFromRightIcon: Boolean) {
        val home = fragment.parentFragment as? HomeFeedFragment
        if (home != null) {
            ViewModelProvider(home).get(HomeContainerViewModel::class.java).setPageStyle(
                if (isFromRightIcon) HomeContainerViewModel.PageStyle.Idle else HomeContainerViewModel.PageStyle.Settled
            )
            home.dispatchPageSelected(1)
            return
        }
        val secUid = aweme.author?.secUid ?: return
        AosUserProfileActivity.start(activity, secUid, aweme.awemeId)
    }
}
