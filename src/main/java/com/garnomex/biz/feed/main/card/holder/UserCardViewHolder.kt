/*
 * Binds one recommended-user card: avatar, name, reason text, first tag, a follow button driven by
 * the followState string, and up to three of the user's posts, each shown in one of four per-slot
 * layouts chosen by post type. While its view is attached to the window, the holder is registered
 * on the default EventBus. Follow and unfollow results for the bound uid then rewrite
 * data.followState and the button, so the next click picks the right action. Header clicks open
 * the user's page, the follow button toggles following, and a post slot opens that post's detail.
 * Impression and track events both carry the user's requestID.
 */
package com.garnomex.biz.feed.main.card.holder

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.text.FollowButton
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserCardViewHolder(itemView: View) : ListViewHolder<RecommendUser>(itemView) {
    private val headerView: View = itemView.findViewById(R.id.view_header)
    private val containerView: View = itemView.findViewById(R.id.view_container)
    private val avatarView: AvatarView = itemView.findViewById(R.id.avatar)
    private val userNameView: TextView = itemView.findViewById(R.id.user_name)
    private val userDescView: TextView = itemView.findViewById(R.id.user_desc)
    private val followButton: FollowButton = itemView.findViewById(R.id.user_focus)
    private val userTagView: TextView = itemView.findViewById(R.id.user_tag)
    /**
     * Slot i of the card is spread across index i of workPicViews, writeViews, videoViews and
     * ganswerViews; workPicViews[i].parent is treated as the slot container that bindPosts shows,
     * hides and makes clickable.
     */
    private val workPicViews = arrayOf(
        itemView.findViewById<View>(R.id.user_work_pic_one),
        itemView.findViewById<View>(R.id.user_work_pic_two),
        itemView.findViewById<View>(R.id.user_work_pic_three)
    )
    private val writeViews = arrayOf(
        itemView.findViewById<View>(R.id.write_view_one),
        itemView.findViewById<View>(R.id.write_view_two),
        itemView.findViewById<View>(R.id.write_view_three)
    )
    private val videoViews = arrayOf(
        itemView.findViewById<View>(R.id.video_one),
        itemView.findViewById<View>(R.id.video_two),
        itemView.findViewById<View>(R.id.video_three)
    )
    private val ganswerViews = arrayOf(
        itemView.findViewById<View>(R.id.ganswer_view_one),
        itemView.findViewById<View>(R.id.ganswer_view_two),
        itemView.findViewById<View>(R.id.ganswer_view_three)
    )

    init {
        // Registered while the card is attached to the window, so follow and unfollow results
        // posted for any user reach this holder; the handlers keep only those whose userId
        // matches the bound uid.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // EventBus rejects a second registration of the same subscriber, so this check
                // keeps a re-attach of a still-registered holder from failing.
                if (!EventBus.getDefault().isRegistered(this@UserCardViewHolder)) {
                    EventBus.getDefault().register(this@UserCardViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@UserCardViewHolder)
            }
        })
    }

    /**
     * Holders are reused, so each branch below sets or clears its view rather than relying on what
     * an earlier user left behind.
     */
    override fun bindData(data: RecommendUser) {
        super.bindData(data)
        avatarView.setAvatarUrl(data.avatar)
        AvatarRightsHelper.showPendant(avatarView, data.rights)
        // Only an http URL is loaded, together with its pendant and the value-user tag; any other
        // avatar string falls back to the local user_pic_big drawable.
        if (TextUtils2.isHttpUrl(data.avatar)) {
            avatarView.setAvatarUrl(data.avatar)
            AvatarRightsHelper.showPendant(avatarView, data.rights)
            avatarView.setTagVisible(data.isValueUser)
        } else {
            avatarView.setAvatarResource(R.drawable.user_pic_big)
        }
        if (!data.uname.isNullOrEmpty()) {
            userNameView.text = data.uname
            userNameView.requestLayout()
        } else {
            // Clearing the name keeps a recycled card from showing the previous user's name.
            userNameView.text = ""
        }
        if (!data.reason.isNullOrEmpty()) {
            userDescView.text = Html.fromHtml(data.reason)

        }
        // Only the first tag's name is shown; a null list, an empty list or an empty name hides
        // the tag view.
        val tag = data.utags?.getOrNull(0)?.ut_name
        if (TextUtils.isEmpty(tag)) {
            userTagView.visibility = View.GONE
        } else {
            userTagView.visibility = View.VISIBLE
            userTagView.text = tag
        }
        followButton.setFollowed(data.followState != "unfollow")


        // A null state or any string outside the five handled ones hides the button. "havefollow"
        // and "eachfollow" show the followed state, each with its own label; "unfollow",
        // "stranger" and "followed" show the unfollowed state. For example, "followed" sets the
        // follow-back label and setFollowed(false).
        if (data.followState == null) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            when (data.followState) {
                "unfollow" -> {
                    followButton.setOnUnfollowedText(context.getString(R.string.follow_ta))
                    followButton.setFollowed(false)
                }
                "havefollow" -> {
                    followButton.setOnFollowedText(context.getString(R.string.followed))
                    followButton.setFollowed(true)
                }
                "eachfollow" -> {
                    followButton.setOnFollowedText(context.getString(R.string.follow_each_other))
                    followButton.setFollowed(true)
                }
                "followed" -> {
                    followButton.setOnUnfollowedText(context.getString(R.string.follow_back_ta))
                    followButton.setFollowed(false)
                }
                "stranger" -> {
                    followButton.setOnUnfollowedText(context.getString(R.string.follow_ta))
                    followButton.setFollowed(false)
                }
                else -> followButton.visibility = View.GONE
            }

        }


        bindPosts(data)

        // One listener serves both views; onCardClick decides between opening the profile and
        // toggling follow by the clicked view's id.
        val onClickListener = View.OnClickListener { view -> onCardClick(data, this@UserCardViewHolder, view) }
        headerView.setOnClickListener(onClickListener)
        followButton.setOnClickListener(onClickListener)
    }

    @Subscribe
    fun onFollowResult(event: FollowRequest) {
        if (event.userId == data.uid) {
            if (event.followState == FollowResType.FOLLOW_SUCC) {
                data.followState = "havefollow"
            } else if (event.followState == FollowResType.FOLLOW_EACH_OTHER) {
                data.followState = "eachfollow"
            }
            followButton.setFollowed(true)
        }
    }

    @Subscribe
    fun onUnfollowResult(event: UnfollowRequest) {
        // Storing "unfollow" makes the next click on the follow button send a follow request.
        if (event.userId == data.uid) {
            data.followState = "unfollow"
            followButton.setFollowed(false)
        }
    }

    /**
     * Fills slots 0 until postNum from the user's posts, then hides the unused slots and the whole
     * container when there are no posts.
     */
    private fun bindPosts(user: RecommendUser) {

        // The count is capped at three slots: five posts fill three slots, and two posts fill two.
        val postNum = if (user.posts.size < 3) user.posts.size else 3

        for (i in 0 until postNum) {
            (workPicViews[i].parent as View).visibility = View.VISIBLE
            val detail = user.posts[i].item_detail
            // Each known type shows exactly one of the slot's four child views and hides the other
            // three before filling it.
            if (TextUtils2.notNullEqual(detail.type, "note")) {
                workPicViews[i].visibility = View.VISIBLE
                writeViews[i].visibility = View.GONE
                ganswerViews[i].visibility = View.GONE
                videoViews[i].visibility = View.GONE
                val splitCoverImageView = workPicViews[i].findViewById<ImageView>(R.id.item_cover)
                // A note uses the path of its first multi image as its cover; with a null or empty
                // multi list, the cover is left untouched.
                if (detail.multi != null && detail.multi.size > 0) {
                    ImageCacheManager.getImageLoader().displayImage(detail.multi[0].path, splitCoverImageView)
                }
            } else if (TextUtils2.notNullEqual(detail.type, "article")) {
                workPicViews[i].visibility = View.GONE
                writeViews[i].visibility = View.VISIBLE
                ganswerViews[i].visibility = View.GONE
                videoViews[i].visibility = View.GONE
                val titleTextView = writeViews[i].findViewById<TextView>(R.id.item_title)
                val tagTextView = writeViews[i].findViewById<TextView>(R.id.item_tag)
                if (!TextUtils.isEmpty(detail.title)) {
                    titleTextView.text = Html.fromHtml(detail.title)
                }
                // Each non-null tag name is followed by " / ", and the last two characters are cut
                // before display; with no tags the result is empty and the tag view is hidden.
                val tagBuilder = StringBuilder()
                if (detail.post_tags != null) {
                    for (tagDetail in detail.post_tags) {
                        if (tagDetail != null) {
                            tagBuilder.append(tagDetail.tag_name)
                            tagBuilder.append(" / ")
                        }
                    }
                }

                val result = if (tagBuilder.isNotEmpty()) tagBuilder.subSequence(0, tagBuilder.length - 2).toString() else ""
                if (TextUtils.isEmpty(result)) {
                    tagTextView.visibility = View.GONE
                } else {
                    tagTextView.visibility = View.VISIBLE
                    tagTextView.text = result
                }
            } else if (TextUtils2.notNullEqual(detail.type, "video")) {
                workPicViews[i].visibility = View.GONE
                writeViews[i].visibility = View.GONE
                ganswerViews[i].visibility = View.GONE
                videoViews[i].visibility = View.VISIBLE

                val coverView = videoViews[i].findViewById<ImageView>(R.id.item_cover)
                if (detail.cover != null) {
                    ImageCacheManager.getImageLoader().displayImage(detail.cover, coverView)
                }

                val timeView = videoViews[i].findViewById<TextView>(R.id.item_video_time)
                if (detail.video_info != null && detail.video_info.duration != null) {
                    // The duration string is parsed as whole seconds. Below 3600 it is formatted
                    // by sec2Min, otherwise by sec2Hour; for example, 125 goes to sec2Min and 4000
                    // to sec2Hour.
                    val duration = Integer.parseInt(detail.video_info.duration)
                    timeView.text = if (duration < 3600) NumberFormatter.sec2Min(detail.video_info.duration) else NumberFormatter.sec2Hour(detail.video_info.duration)
                } else {
                    timeView.text = ""
                }

            } else if (TextUtils2.notNullEqual(detail.type, "ganswer")) {
                workPicViews[i].visibility = View.GONE
                writeViews[i].visibility = View.GONE
                ganswerViews[i].visibility = View.VISIBLE
                videoViews[i].visibility = View.GONE
                (ganswerViews[i].findViewById<View>(R.id.item_title) as TextView).text = if (!TextUtils.isEmpty(detail.plain)) Html.fromHtml(detail.plain) else ""
            }
            (workPicViews[i].parent as View).setOnClickListener { view -> onPostClick(this@UserCardViewHolder, detail, view) }
        }
        if (postNum < 3) {
            // Counts down from the last slot to postNum. With one post, slots 2 and 1 become
            // INVISIBLE rather than GONE, so they still keep their space in the layout.
            for (i in 2 downTo postNum) {
                (workPicViews[i].parent as View).visibility = View.INVISIBLE
            }
        }
        // With no posts, the whole post area is removed from the layout.
        containerView.visibility = if (postNum == 0) View.GONE else View.VISIBLE
    }

    private fun onPostClick(holder: UserCardViewHolder, detail: Feed.FeedDetail, view: View) {
        // Nothing happens when no IItemService is available or when the holder's context is not an
        // Activity.
        val itemService = CMC.getService(IItemService::class.java) ?: return
        if (holder.context is Activity) {
            // The entrance is set to this holder just before leaving the card, so the detail page
            // is attributed to it.
            EntranceManager.getInstance().setEntrance(holder)
            itemService.goDetailForResult(holder.context as Activity, 5432, detail.type, detail.item_id, "other", null)
        }
    }

    private fun onCardClick(user: RecommendUser, holder: UserCardViewHolder, view: View) {
        when (view.id) {
            R.id.view_header -> {
                // The profile opens only when IUserService is available and the holder has a
                // context.
                if (CMC.getService(IUserService::class.java) != null && holder.context != null) {
                    EntranceManager.getInstance().setEntrance(holder)
                    CMC.getService(IUserService::class.java).goPerson(holder.context, user.uid.toString())
                }
            }
            R.id.user_focus -> {
                // "havefollow" and "eachfollow" send an unfollow. Every other state calls
                // followUser.
                if (TextUtils2.notNullEqual(user.followState, "havefollow") || TextUtils2.notNullEqual(user.followState, "eachfollow")) {
                    CMC.getService(IUserService::class.java).unfollowUser(user.uid)
                } else {
                    val userService = CMC.getService(IUserService::class.java)
                    // Only the follow call receives the holder; the unfollow call above receives
                    // just the uid.
                    userService.followUser(user.uid, holder)
                }
            }
        }
    }

    /**
     * Every track event passing through this holder gains a LogPb carrying the bound user's
     * requestID, as long as a user is bound.
     */
    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        val recommendUser = data
        if (recommendUser != null) {
            event.addLogObj(LogPb.create().setRequestId(recommendUser.requestID))
        }
    }

    override fun onVisibilityChanged(visible: Boolean, immediate: Boolean) {
        super.onVisibilityChanged(visible, immediate)
        // The impression is logged only when the card becomes visible with immediate false and a
        // user is bound; a hide or an immediate visibility change logs nothing.
        if (visible && !immediate && data != null) {
            val event = Event.create("recommend_channel_impression")
                    .addParams("author_id", data.uid)
                    .addLogObj(LogPb.create().setRequestId(data.requestID))
            EventLogger.log(this, event)
        }
    }

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): UserCardViewHolder {
            // Inflating against the parent without attaching it gives the card the parent's layout
            // params; the RecyclerView attaches it later.
            val view = inflater.inflate(R.layout.user_work_item, parent, false)
            return UserCardViewHolder(view)
        }

    }
}
