/*
 * Hosts the home feed tabs. initData reads the page config from the fragment arguments, and
 * bindEvents hands it to the view model and binds a presenter group holding one HomeTabsPresenter.
 * unbindEvents releases that group.
 */
package com.bytedance.awemeopen.apps.framework.feed.home

import android.os.Bundle
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.home.tabs.HomeTabsPresenter
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.apps.framework.framework.presenter.PresenterGroup
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig

class HomeFeedFragment : AosBaseFragment<HomeContainerViewModel>() {

    private var feedsHomeConfig: FeedsHomePageConfig? = null
    /**
     * Assigned only in bindEvents, so calling dispatchPageSelected or unbindEvents earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenterGroup: PresenterGroup<Unit>

    override fun getLayoutRes(): Int = R.layout.aos_view_feeds_home

    override fun getViewModelClass(): Class<HomeContainerViewModel> = HomeContainerViewModel::class.java

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        feedsHomeConfig = arguments?.getParcelable(ARGUMENTS_KEY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun dispatchPageSelected(position: Int) {
        // If the group has no HomeTabsPresenter, this call does nothing.
        presenterGroup.getPresenter(HomeTabsPresenter::class.java)
            ?.setCurrentPage(position)
    }

    override fun bindEvents() {
        // Needs initData to have run first; otherwise the view model receives null.
        vm.pageConfig = feedsHomeConfig
        presenterGroup = PresenterGroup<Unit>(fragmentRootView).apply {
            addChild(HomeTabsPresenter(fragmentRootView, this@HomeFeedFragment, vm))
        }

        presenterGroup.bind(Unit)
    }

    override fun unbindEvents() {
        presenterGroup.unbind()
    }

    companion object {
        const val ARGUMENTS_KEY = "arguments_AosFeedsHomeFragment"
    }
}
