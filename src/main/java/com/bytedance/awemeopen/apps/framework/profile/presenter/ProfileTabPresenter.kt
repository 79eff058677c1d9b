/*
 * Keeps the scroll layout's maximum scroll height matched to the profile content under the tabs.
 * It recomputes the height when a page is selected, on the first damp offset after each scroll
 * reset, and when refreshMaxScrollHeight is called. A visible bottom status area sets the limit by
 * itself. Otherwise the limit comes from the selected tab fragment's RecyclerView, so the last
 * item can be shown in full.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.ScrollableLayout
import com.bytedance.awemeopen.apps.framework.base.view.tablayout.DmtTabLayout
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters

/**
 * 个人主页列表的tab区域
 */
class ProfileTabPresenter(private val parameters: UserProfilePGParameters) :
    BasePresenter<Unit>(parameters.fragmentView), ViewPager.OnPageChangeListener,
    DampScrollableLayout.ScrollListener {
    private var scrollLayout = findView<DampScrollableLayout>(R.id.scroll_layout)

    private val bottomContent = findView<RelativeLayout>(R.id.profile_bottom_content_rl)

    // tab 区域
    private val tabLayout = findView<DmtTabLayout>(R.id.user_profile_tab_layout)
    private var worksPager = findView<ViewPager>(R.id.user_works_viewpage)
    /**
     * Re-armed by onScrollReset and cleared by the next onDampOffset, so each reset causes exactly
     * one recompute.
     */
    private var awaitingFirstScroll = true


    override fun onBind(unit: Unit) {
        worksPager.addOnPageChangeListener(this)
        scrollLayout.addScrollListener(this)
    }

    override fun onUnbind() {
        worksPager.removeOnPageChangeListener(this)
        scrollLayout.removeScrollListener(this)
    }

    override fun onPageSelected(position: Int) {
        updateMaxScrollHeight()
    }

    fun refreshMaxScrollHeight() {
        updateMaxScrollHeight()
    }

    override fun onDampOffset(offsetX: Float, offsetY: Float) {
        if (awaitingFirstScroll) {
            awaitingFirstScroll = false
            updateMaxScrollHeight()
        }
    }

    /**
     * Returning false leaves the reset unclaimed.
     */
    override fun onScrollReset(): Boolean {
        awaitingFirstScroll = true
        return false
    }

    /**
     * Requires a registered ProfileBottomStatusPresenter, because the !! throws otherwise. If the
     * selected fragment is not a ScrollableChild, or its scrollable view is not a RecyclerView,
     * the previous max height stays.
     */
    private fun updateMaxScrollHeight() {
        val bottomStatusPGModel =
            getPresenter(ProfileBottomStatusPresenter::class.java)!!
        if (bottomStatusPGModel.isStatusVisible()) {
            scrollLayout.setCanScrollUp(true)
            //底部状态展示
            scrollLayout.setMaxScrollHeight(bottomStatusPGModel.getOffsetHeight())
        } else {
            val fragment =
                parameters.profileFragment.adapter
                    .getFragmentAt(parameters.viewModel.getTabIndexValue())
            if (fragment is ScrollableLayout.ScrollableChild) {
                val contentView = fragment.getScrollableView()
                if (contentView is RecyclerView) {
                    val recyclerView = contentView as RecyclerView
                    // An empty list has no child to measure, so the height comes from the
                    // fragment's reported content height.
                    if (recyclerView.getChildCount() == 0) {
                        scrollLayout.setMaxScrollHeight(computeMaxScrollHeight(fragment))
                    } else {
                        val layoutManager = recyclerView.layoutManager
                        // Takes the last attached child view; the !! throws if the list has no
                        // layout manager.
                        val child            =
                            layoutManager!!.getChildAt(recyclerView.getChildCount() - 1)
                        if (child != null) {
                            //最底部显示完整的item
                            scrollLayout.setMaxScrollHeight(
                                child.bottom + bottomContent.top + tabLayout.height - parameters.fragmentView.measuredHeight
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Scroll position does not change the limit; only the events above trigger a recompute.
     */
    override fun onScrollChanged(scrollY: Int, dy: Int) {}

    /**
     * Example: bottomContent.top 600, tab height 120, content height 2000, fragment height 1920
     * gives 800.
     */
    private fun computeMaxScrollHeight(fragment: ScrollableLayout.ScrollableChild): Int {
        return bottomContent.top + tabLayout.height + fragment.getContentHeight() - parameters.fragmentView.measuredHeight
    }

    /**
     * Left empty; only onPageSelected is used from the page listener.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
