/*
 * Reports each page selection as a forward or backward swipe event by comparing the new position
 * with the one selected before. onPageSelected stores the position, picks the direction and passes
 * both indices to a report method. That method looks up the two feed items in the view model's
 * current list and sends nothing if either is missing.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.report.EventReporter

internal class FeedPageChangeListener(
    val vm: FeedListViewModel
) : ViewPager.SimpleOnPageChangeListener() {

    /**
     * Starts at 0, so if page 0 is the first page selected, it is reported as a backward swipe
     * from 0 to 0.
     */
    var lastPosition = 0
    var currentPosition = -1

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        this.currentPosition = position
        // Equal positions fall into the else branch, so reselecting the same page reports a
        // backward swipe with the same item on both sides.
        if (position > lastPosition) {
            reportForwardSwipe(lastPosition, position)
        } else {
            reportBackwardSwipe(lastPosition, position)
        }
        lastPosition = position
    }

    /**
     * Returns null when the list value, its data, the index or the item's aweme is missing, and
     * both report methods then return without reporting.
     */
    private fun findFeedItem(index: Int): Aweme? {
        return vm.dataList.value?.data?.getOrNull(index)?.aweme
    }

    private fun reportForwardSwipe(from: Int, to: Int) {
        val fromItem = findFeedItem(from) ?: return
        val toItem = findFeedItem(to) ?: return
        // A missing author uid or impression id is sent as an empty string, so the event is still
        // reported.
        ServiceRegistry.instance.getService(EventReporter::class.java).reportHomepageHotSlideUp(
            "homepage_hot",
            fromItem.author?.uid ?: "",
            fromItem.awemeId,
            toItem.awemeId,
            toItem.logPb?.imprId ?: ""
        )
    }

    private fun reportBackwardSwipe(from: Int, to: Int) {
        val fromItem = findFeedItem(from) ?: return
        val toItem = findFeedItem(to) ?: return
      ServiceRegistry.instance.getService(EventReporter::class.java).reportHomepageHotSlideDown(
            "homepage_hot",
            fromItem.author?.uid ?: "",
            fromItem.awemeId,
            toItem.awemeId,
            toItem.logPb?.imprId ?: ""
        )
    }
}
