/*
 * Gives the home pager two pages: position 0 is the recommend feed and position 1 is the user
 * profile, each built on demand by a factory. Each factory makes a new fragment and attaches a
 * Bundle holding the view model's pageConfig, converted for that page. The conversion happens when
 * the fragment is created, so pageConfig must be set before the pager first asks for items.
 */
package com.bytedance.awemeopen.apps.framework.feed.home

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.bytedance.awemeopen.apps.framework.base.factory.FragmentFactory
import com.bytedance.awemeopen.apps.framework.base.factory.LambdaFragmentFactory
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.RecommendFeedFragment as AosRecommendFeedFragment
import com.bytedance.awemeopen.apps.framework.profile.UserProfileFragment
import com.bytedance.awemeopen.export.api.pageconvert.PageConfigConverter

class HomePagerAdapter(
    fragment: Fragment,
    homeContainerViewModel: HomeContainerViewModel
) : FragmentPagerAdapter(fragment.childFragmentManager) {
    /**
     * Keys are pager positions. They must stay contiguous from 0, because getCount returns the
     * size and getItem looks a factory up by position.
     */
    private val fragmentHolders = SparseArray<FragmentFactory>()

    init {
        fragmentHolders.put(
            0, LambdaFragmentFactory({ AosRecommendFeedFragment::class.java }) {
                it.newInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            "FEED_PAGE_CONFIG_CONFIG_KEY",
                            PageConfigConverter.toFeedPageConfig(homeContainerViewModel.pageConfig)
                        )
                    }
                }

            }
        )
        fragmentHolders.put(
            1, LambdaFragmentFactory({ UserProfileFragment::class.java }) {
                it.newInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            "PROFILE_PAGE_CONFIG_CONFIG_KEY",
                            PageConfigConverter.toProfilePageConfig(homeContainerViewModel.pageConfig)
                        )
                    }
                }
            }
        )
    }

    override fun getCount(): Int {
        return fragmentHolders.size()
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the position
        // yet, so a page keeps the config that was current when it was first created.
        return fragmentHolders[position].createFragment()
    }
}
