/*
 * Binds one liked-video grid cell: cover image, photo tag and digg count, plus a click that opens
 * the profile feed at that item. On click, the list model's secUid, cursor, hasMore flag and
 * current list are saved in ProfileFeedState under the likes tab together with the item's index.
 * The same model is then registered with ProfileTracker, and only after that is the feed activity
 * launched.
 */
package com.bytedance.awemeopen.apps.framework.profile.likes

import android.view.View
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.profile.AosUserProfileFeedActivity
import com.bytedance.awemeopen.apps.framework.feed.profile.ProfileFeedState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerItemViewHolder
import com.bytedance.awemeopen.apps.framework.profile.autoposition.ProfileTracker
import com.bytedance.awemeopen.apps.framework.profile.works.WorkCoverLoader
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.bizmodels.utils.reportException
import com.bytedance.awemeopen.export.api.ext.setCountText
import com.bytedance.awemeopen.infra.base.image.AoImageView

/**
 * 喜欢列表的viewholder
 */
class LikedAwemeViewHolderWrapper(private val groupParameters: LikedAwemeViewHolder) :
    RecyclerItemViewHolder<AwemeState>(groupParameters.itemView) {

    private val tag = "UserProfileWorkViewHolder"

    private val itemContainer: View = findView(R.id.item_container)
    private val coverView: AoImageView = findView(R.id.profile_feed_cover) as AoImageView
    private val photoTagView: ImageView = findView(R.id.photo_tag) as ImageView
    private val diggCountView: DmtTextView = findView(R.id.work_digg_count_tv) as DmtTextView

    override fun onBind(data: AwemeState, position: Int) {

        WorkCoverLoader.bindCover(data.aweme, coverView)
        WorkCoverLoader.setPhotoTagVisibility(data.aweme, photoTagView)
        // With no statistics or digg count, the value shown is what reportException(0L) returns.
        diggCountView.setCountText(data.aweme.statistics?.diggCount ?: reportException(0L))

        // Replaced on every bind so a recycled cell opens the item it now shows; it uses the
        // item's own index field, not the adapter position.
        itemContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                openProfileFeed(data.index)
            }
        })
    }

    /**
     * Nothing bound here needs releasing; the click listener is simply overwritten on the next
     * bind.
     */
    override fun onUnbind() {}

    private fun openProfileFeed(index: Int) {
        groupParameters.vm.let {

            val enterSecUid = it.getSecUid()
            val profileTab = ProfileFeedState.ProfileTab.ProfileTabLikes
            val cursor = it.getCursor()
            val hasMore = it.getHasMore()
            // Throws if the model's list LiveData has no value yet.
            val dataWithState = it.dataList.value!!

            val awemeState = dataWithState.data
            ProfileFeedState.saveState(
                enterSecUid, profileTab, 20, cursor, hasMore, awemeState, index
            )

            // Lets ProfileTracker call loadMore on this same model when auto-positioning near the
            // list end.
            ProfileTracker.setViewModel(it)
        }

        AosUserProfileFeedActivity.launch(
            groupParameters.activity
        )
    }

}
