/*
 * Shows a "single_user" feed item as two blocks in a fixed order, a user info block and then a
 * works block. Each block is filled from the feed's userRecommendDetail by a converter that reuses
 * the props passed to it, or creates new ones when none are passed. The class also adds author and
 * request data to view tracking events and logs an impression when the card becomes fully visible.
 * When a global follow or unfollow request names the shown user, it rewrites that user's follow
 * state in the feed and asks the controller to refresh the item.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.text.TextUtils
import com.garnomex.biz.feed.main.card.userinfo.SingleUserWorkBlock
import com.garnomex.biz.feed.main.card.userinfo.SingleWorkProps
import com.garnomex.biz.feed.main.card.userinfo.UserInfoBlock
import com.garnomex.biz.feed.main.card.userinfo.UserInfoProps
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder

/**
 * @Description: 单个推荐用户
 */
class SingleUserBlockDelegate : BlockDelegate<Any>() {

    companion object {
        /**
         * Copies avatar, id, name, certification flag, rights and follow state from
         * userRecommendDetail onto the props. When a props instance is passed in, that instance is
         * changed and returned.
         */
        private fun convertUserInfo(feed: Feed, cached: UserInfoProps?): UserInfoProps {
            val props = cached ?: UserInfoProps()
            val userRecommendDetail = feed.userRecommendDetail
            props.avatarUrl = userRecommendDetail.avatar
            props.userId = userRecommendDetail.uid
            props.name = userRecommendDetail.uname
            // With follower "12k" and reason "Popular creator", the description becomes "12k 粉丝 ·
            // Popular creator". A null or empty follower leaves the reason alone.
            props.desc = if (TextUtils.isEmpty(userRecommendDetail.follower)) {
                userRecommendDetail.reason
            } else {
                userRecommendDetail.follower + " 粉丝 · " + userRecommendDetail.reason
            }
            props.certified = userRecommendDetail.isValueUser
            props.rights = userRecommendDetail.rights
            //关注状态
            props.followState = userRecommendDetail.followState
            return props
        }

        /**
         * Only the recommended user's posts go into the works props.
         */
        private fun convertWorks(feed: Feed, cached: SingleWorkProps?): SingleWorkProps {
            val props = cached ?: SingleWorkProps()
            val userRecommendDetail = feed.userRecommendDetail
            props.feeds = userRecommendDetail.posts
            return props
        }
    }

    /**
     * The converters are held as fields, so the block manager receives the same instances on every
     * buildBlocks call.
     */
    private val infoConverter = BlockConverter<Feed, UserInfoProps> { feed, props -> convertUserInfo(feed, props) }
    private val workConverter = BlockConverter<Feed, SingleWorkProps> { feed, props -> convertWorks(feed, props) }


    override fun createBlocks(o: Any?, blockManager: BlockManager): List<Block<*>> {
        return buildBlocks(o as Feed?, blockManager)
    }

    override fun accept(o: Any?, position: Long): Boolean {
        return isSingleUserItem(o as Feed, position)
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Any>, event: Event?) {
        addAuthorTrackParams(holder as BlockViewHolder<Feed>, event)
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Any>, visibility: Boolean, forInteraction: Boolean) {
        logVisibilityImpression(holder as BlockViewHolder<Feed>, visibility, forInteraction)
    }

    override fun onGlobalEvent(feed: Any?, event: Any?) {
        onUserGlobalEvent(feed as Feed?, event)
    }

    /**
     * 是否为单个推荐用户
     */
    fun isSingleUserItem(feed: Feed, position: Long): Boolean {
        return feed.tl_type == "single_user"
    }

    /**
     * The list order sets the block order: user info first, then works. blockManager must be
     * non-null or the !! throws, and feed is not read here.
     */
    fun buildBlocks(feed: Feed?, blockManager: BlockManager?): List<Block<*>> {
        return listOf(
                blockManager!!.obtainBlockWithConverter(UserInfoBlock::class.java, infoConverter),
                blockManager.obtainBlockWithConverter(SingleUserWorkBlock::class.java, workConverter)
        )
    }

    fun addAuthorTrackParams(holder: BlockViewHolder<Feed>, event: Event?) {
        // The base tracking runs first, then author_id and a log object with the feed's requestID
        // are added. When the feed or its userRecommendDetail is null, only the base parameters
        // stay on the event.
        super.handleViewTrackEvent(holder as BlockViewHolder<Any>, event)
        val feed = holder.data
        val user = feed?.userRecommendDetail ?: return
        event?.addParams("author_id", user.uid)
        event?.addLogObj(LogPb.create().setRequestId(holder.data?.requestID))
    }

    fun logVisibilityImpression(holder: BlockViewHolder<Feed>, fullVisibility: Boolean, forInteraction: Boolean) {
        // Only a true visibility value logs "recommend_channel_impression". forInteraction is not
        // checked.
        if (fullVisibility) {
            EventLogger.log(
                    holder, Event.create("recommend_channel_impression")
            )
        }
    }

    fun onUserGlobalEvent(feed: Feed?, event: Any?) {
        // A null feed or a null event is dropped without reaching the base handler.
        if (feed == null || event == null) return

        if (event is FollowRequest) {
            onFollowEvent(feed, event)
        } else if (event is UnfollowRequest) {
            onUnfollowEvent(feed, event)
        } else {
            // Events other than follow and unfollow requests go to the base delegate's handling.
            super.onGlobalEvent(feed, event)
        }


    }

    private fun onFollowEvent(feed: Feed, request: FollowRequest) {
        val userRecommendDetail = feed.userRecommendDetail
        // Only the card whose recommended user matches the request's userId changes. Cards for
        // other users ignore the event.
        if (userRecommendDetail?.uid == request.userId) {
            // The mapped state text is written into the feed itself, which is the field
            // convertUserInfo copies into the info props. After that, the controller is asked to
            // refresh the item with the FOLLOW_STATE action.
            feed.userRecommendDetail.followState = FollowStateMapper.toFollowStateText(request.followState)
            updateFeedItem(feed, FeedActionTypes.ItemActionTypes.FOLLOW_STATE)
        }
    }

    private fun onUnfollowEvent(feed: Feed, request: UnfollowRequest) {
        val userRecommendDetail = feed.userRecommendDetail
        if (userRecommendDetail?.uid == request.userId) {
            // This is the same path as a follow, with the text taken from the unfollow mapping.
            feed.userRecommendDetail.followState = FollowStateMapper.toUnfollowStateText(request.unfollowState)
            updateFeedItem(feed, FeedActionTypes.ItemActionTypes.FOLLOW_STATE)
        }

    }

    private fun updateFeedItem(feed: Feed, actionType: Any?) {
        // With no controller, the new follow state stays in the feed but no refresh is requested.
        val controller = controller
        controller?.updateItem(feed, actionType)
    }
}
