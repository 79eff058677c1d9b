/*
 * Binds an AwemeState to one cell of the profile works grid: cover, photo tag, digg count and a
 * recently-seen marker. A click on the cell reports a history click when the item is the data
 * source's enterAid. It then saves the current list and paging state into ProfileFeedState with
 * the clicked index, and launches AosUserProfileFeedActivity. playCardAnimation plays a pop using
 * the position stored by onBind and a 3-column grid.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.view.View
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.profile.AosUserProfileFeedActivity
import com.bytedance.awemeopen.apps.framework.feed.profile.ProfileFeedState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerItemViewHolder
import com.bytedance.awemeopen.apps.framework.profile.autoposition.ProfileTracker
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.utils.reportException
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.export.api.ext.setCountText
import com.bytedance.awemeopen.infra.base.image.AoImageView

internal class WorkViewHolder(
        private val parameters: WorkItemParameters
) : RecyclerItemViewHolder<AwemeState>(parameters.itemView) {

    private val tag = "UserProfileWorkViewHolder"

    // 是否打开最近查看
    private val showRecentlySee: Boolean by lazy { AosExtConfig.isRecentlySeeOpen() }

    /**
     * Read once per holder, on its first use in onBind.
     */
    private val recentlySeeLayout: View = findView(R.id.recently_see_layout)
    private val itemContainer: View = findView(R.id.item_container)
    private val coverImage: AoImageView = findView(R.id.profile_feed_cover)
    private val photoTagView: ImageView = findView(R.id.photo_tag)
    private val diggCountView: DmtTextView = findView(R.id.work_digg_count_tv)

    /**
     * Stays -1 until onBind, so an animation before binding leaves the pivot unchanged and treats
     * the item as first-row.
     */
    private var position = -1

    /**
     * Each holder owns its own helper, so its clip stack covers only this item's animations.
     */
    private val animationHelper = UserProfileViewHolderAnimationHelper()

    override fun onBind(data: AwemeState, position: Int) {
        this.position = position
        WorkCoverLoader.bindCover(data.aweme, coverImage)
        WorkCoverLoader.setPhotoTagVisibility(data.aweme, photoTagView)
        val statistics = data.aweme.statistics
        // When statistics or diggCount is null, the value shown comes from reportException(0L).
        diggCountView.setCountText(statistics?.diggCount ?: reportException(0L))
        // A fresh listener on each bind replaces the previous one, so a recycled cell opens its
        // current item.
        itemContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                trackAndOpenDetail(data)
            }
        })
        // The marker shows only when the config is on and this aweme is vm.enterAid.
        if (showRecentlySee && parameters.vm.enterAid == data.aweme.awemeId) {
            recentlySeeLayout.makeVisible()
        } else {
            recentlySeeLayout.makeGone()
        }
    }

    fun playCardAnimation(group: Boolean) {
        // The grid is treated as 3 columns, so position 5 is the right column and pivots at its
        // right edge.
        animationHelper.animateItem(itemView, this.position, 3, group)
    }

    override fun onUnbind() {
    }

    private fun trackAndOpenDetail(data: AwemeState) {
        // Reports only for the entered item; a missing name provider or author uid is sent as an
        // empty string.
        if (parameters.vm.enterAid == data.aweme.awemeId) {
            ServiceRegistry.getService(EventReporter::class.java).reportHistoryMaskClick(
                    "homepage_hot",
                    parameters.nameProvider?.invoke() ?: "",
                    data.aweme.author?.uid ?: "",
                    data.aweme.awemeId, data.aweme.author?.uid ?: ""
            )
        }
        // Records secUid, the posts tab, cursor, hasMore, the full list and the clicked item's
        // data.index before tracking and launch.
        ProfileFeedState.saveState(
                parameters.vm.secUid,
                ProfileFeedState.ProfileTab.ProfileTabPosts,
                20,
                parameters.vm.cursor,
                parameters.vm.hasMore,
                parameters.vm.dataList.value!!.data,
                data.index
        )
        ProfileTracker.trackProfileFeed(parameters.vm as FeedListViewModel)
        AosUserProfileFeedActivity.launch(parameters.activity)
    }
}
