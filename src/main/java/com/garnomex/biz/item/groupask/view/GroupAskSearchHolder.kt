/*
 * Wires a tab layout and view pager to an InvitePagerAdapter that shows recommended and friend
 * invite pages. Callers push data through updateRecommend and updateFriends, which store it on the
 * adapter and refresh the matching page. setLoading and selectTab drive the adapter and the pager
 * directly. A page-change listener keeps currentTab in step with the pager. The holder passes
 * itself to the adapter as its track handler and hands events on to the trackHandler it was built
 * with.
 */
package com.garnomex.biz.item.groupask.view

import android.view.View
import androidx.viewpager.widget.ViewPager

import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.item.groupask.adapter.InvitePagerAdapter
import com.garnomex.commonbiz.model.InviteFriendsWithTotal
import com.garnomex.commonbiz.model.InviteUserWithTotal
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager

import com.garnomex.biz.item.R

class GroupAskSearchHolder(
    itemView: View,
    gid: String?,
    private val trackHandler: ITrackHandler,
    impressionManager: SimpleImpressionManager
) : ITrackHandler {

    private val tabLayout: BcyTabLayout = itemView.findViewById(R.id.gask_search_tab)
    private val viewPager: BCYViewPager = itemView.findViewById(R.id.gask_search_view_pager)

    private val adapter = InvitePagerAdapter(
        itemView.context,
        gid,
        this,
        impressionManager
    )

    /**
     * Set only by the listener below: position 0 gives TAB_RECOMMEND and any other position gives
     * TAB_FRIEND. It starts as TAB_RECOMMEND before any page change.
     */
    var currentTab = TAB_RECOMMEND

    init {
        with(viewPager) {
            // Keeps up to two pages on either side of the current one alive, so switching tabs
            // does not rebuild them.
            offscreenPageLimit = 2
            setAdapter(this@GroupAskSearchHolder.adapter)
            triggerDefaultItemVisibility()
        }
        tabLayout.setupWithViewPager(viewPager, 1)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentTab = if (position == 0) {
                    TAB_RECOMMEND
                } else {
                    TAB_FRIEND
                }
            }
        })
    }

    fun updateRecommend(data: InviteUserWithTotal) {
        adapter.recommendData = data
        adapter.refreshRecommend()
    }

    fun updateFriends(data: InviteFriendsWithTotal) {
        // When the old and new friend lists have equal sizes, including both being null, the
        // adapter's searching flag is set before the refresh. This method never clears it.
        if (adapter.friendData?.userList?.size == data.userList?.size) {
            adapter.searching = true
        }
        adapter.friendData = data
        adapter.refreshFriend()
    }

    fun setLoading(isLoading: Boolean?) {
        adapter.bindRecommendChecked(isLoading)
    }

    fun selectTab(isFriend: Boolean?) {
        val pos = if (isFriend == true) {
            0
        } else {
            1
        }
        // Passing false switches the page without the scroll animation.
        viewPager.setCurrentItem(pos, false)
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun getNextHandler(): ITrackHandler = trackHandler

    override fun setNextHandler(trackHandle: ITrackHandler?) {

    }

    companion object {
        const val TAB_RECOMMEND = "recommend"
        const val TAB_FRIEND = "friend"
    }
}
