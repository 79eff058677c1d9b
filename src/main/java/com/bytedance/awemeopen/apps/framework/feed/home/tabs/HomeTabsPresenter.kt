/*
 * Connects the home view pager to the shared view model. It installs the pager adapter and adds a
 * page change listener. The listener publishes each selected index, sets the status bar style for
 * the page and may report a slide-left event. That report needs a drag that began on page 0 and
 * then a selection of page 1.
 */
package com.bytedance.awemeopen.apps.framework.feed.home.tabs

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.RtlViewPager
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.home.HomeContainerViewModel
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.feed.home.HomePagerAdapter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.RecommendFeedFragment as AosRecommendFeedFragment
import com.bytedance.awemeopen.apps.framework.framework.AosBaseActivity
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.utils.statusbar.StatusBarUtils

class HomeTabsPresenter(
    fragmentView: View,
    private val homeFragment: HomeFeedFragment,
    private val homeContainerViewModel: HomeContainerViewModel
) :
    BasePresenter<Unit>(fragmentView) {
    /**
     * The layout must contain feed_viewpage as an RtlViewPager, or this cast throws during
     * construction.
     */
    private val viewPager: RtlViewPager =
        findView(R.id.feed_viewpage) as RtlViewPager

    init {
        viewPager.adapter = HomePagerAdapter(homeFragment, homeContainerViewModel)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var dragStarted = false

            override fun onPageScrollStateChanged(state: Int) {
                // Dragging is published only when a drag begins on page 0, and nothing here sets
                // the style back. After the first such drag the style stays Dragging, so
                // dragStarted is what limits reporting to the current gesture.
                if (viewPager.currentItem == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    homeContainerViewModel.setPageStyle(HomeContainerViewModel.PageStyle.Dragging)
                    dragStarted = true
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dragStarted = false
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                homeContainerViewModel.setSelectedIndex(position)
                updateStatusBar(position)
                // Example: the user swipes left from page 0. DRAGGING sets the flag and the style,
                // then page 1 is selected and the event is sent before IDLE clears the flag. An
                // animated setCurrentPage(1) goes through no DRAGGING state, so it reports
                // nothing.
                if (position == 1 && dragStarted && homeContainerViewModel.pageStyleLiveData.value == HomeContainerViewModel.PageStyle.Dragging) {
                    reportRecommendEvent()
                }
            }
        })
    }

    override fun onUnbind() {
    }

    override fun onBind(data: Unit) {
    }

    /**
     * 沉浸式状态栏适配
     */
    private fun updateStatusBar(position: Int) {
        (homeFragment.requireActivity() as? AosBaseActivity<*>)?.apply {
            // Page 0 always turns the light status bar style off. Page 1 turns it on unless the
            // home fragment is in night mode. Any other position leaves the status bar as it is.
            if (position == 0) {
                StatusBarUtils.setLightStatusBar(this, false)
            } else if (position == 1) {
                StatusBarUtils.setLightStatusBar(
                    this,
                    !homeFragment.isNightMode()
                )
            }
        }
    }

    private fun reportRecommendEvent() {
        // Matches the exact class, not subclasses. The feed's data list must already hold an item
        // at currentIndex, or the lookup below throws.
        homeFragment.childFragmentManager.fragments.firstOrNull {
            it::class.java == AosRecommendFeedFragment::class.java
        }?.let { fragment ->
            fragment as AosRecommendFeedFragment
            val viewModel =
                ViewModelProvider(fragment).get(fragment.getViewModelClass())
            val awemeState =
                viewModel.dataList.value!!.data[viewModel.currentIndex]
            val aweme = awemeState.aweme
            AosEventReporter.reportSlideLeft(
                viewModel.pageName,
                awemeState,
                aweme.author?.uid ?: "",
                aweme.logPb?.imprId
            )
        }
    }

    fun setCurrentPage(pageIndex: Int) {
        viewPager.setCurrentItem(pageIndex, true)
    }
}
