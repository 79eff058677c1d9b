/*
 * Header block with a tappable follow button at the title's right that follows or unfollows the
 * feed author and tags tracking with the action taken. createTitleRightView inflates the button
 * and wires its clicks, and renderProps and the FollowRequest and UnfollowRequest handlers from
 * the default EventBus all end in openProfile, which sets label and colour from props.followState.
 * A tap emits a FOLLOW action whose callback calls performFollowTrack, which chooses unfollow or
 * follow from that state. handleTrackEvent derives an action_type parameter from the same state.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.list.action.Action
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class TopFollowBlock : BaseHeaderBlock<HeaderData?>() {

    init {
        // Registering at construction subscribes every instance to follow and unfollow events on
        // the default bus.
        EventBus.getDefault().register(this)
    }

    /**
     * Both views stay null until createTitleRightView runs, so the safe calls below make earlier
     * rendering a no-op on the view.
     */
    private var followLayout: View? = null
    private var followText: TextView? = null

    override fun createTitleRightView(inflater: LayoutInflater, parent: ViewGroup): View? {
        followLayout =
            inflater.inflate(R.layout.feedcore_top_right_follow_layout, parent, false)
        followText = followLayout?.findViewById(R.id.feed_item_top_follow_author)

        // The !! throws if the inflated layout has no view with that id.
        bindClickListeners(followText!!)

        return followLayout
    }

    override fun renderProps(data: HeaderData?) {
        super.renderProps(data)
        // Only hidden == true hides the button; null data or null hidden keeps it visible.
        followLayout?.isVisible = data?.hidden != true
        openProfile()
    }

    private fun openProfile() {
        props?.let {
            // There is no else branch, so a null or unknown state leaves the previous text and
            // colour in place. "eachfollow" and "havefollow" use D_MidGray, and the other three
            // states use D_P50.
            when (it.followState) {
                "eachfollow" -> {
                    followText?.text = App.context().getString(R.string.follow_each)
                    followText?.setTextColor(
                        ContextCompat.getColor(
                            App.context(),
                            R.color.D_MidGray
                        )
                    )
                }
                "unfollow", "stranger" -> {
                    followText?.text = App.context().getString(R.string.follow)
                    followText?.setTextColor(
                        ContextCompat.getColor(
                            App.context(),
                            R.color.D_P50
                        )
                    )
                }
                "followed" -> {
                    followText?.text = App.context().getString(R.string.follow_back_this_user)
                    followText?.setTextColor(
                        ContextCompat.getColor(
                            App.context(),
                            R.color.D_P50
                        )
                    )

                }
                "havefollow" -> {
                    followText?.text = App.context().getString(R.string.followed)
                    followText?.setTextColor(
                        ContextCompat.getColor(
                            App.context(),
                            R.color.D_MidGray
                        )
                    )
                }
            }
        }
    }


    @Subscribe
    fun bind(event: FollowRequest) {
        // Only events whose userId equals this header's feedId update the button.
        if (event.userId != props?.feedId) {
            return
        }
        props?.followState = FollowStateMapper.toFollowStateText(event.followState)
        openProfile()
    }

    @Subscribe
    fun onUserFollowStateEvent(event: UnfollowRequest) {
        if (event.userId != props?.feedId) {
            return
        }
        // The mapped unfollow state replaces props.followState before openProfile redraws the
        // button.
        props?.followState = FollowStateMapper.toUnfollowStateText(event.unfollowState)
        openProfile()
    }

    override fun onSingleClick(v: View) {
        // With no props, every tap is dropped, including taps that would otherwise reach
        // super.onSingleClick.
        val item = props ?: return
        if (v == followText) {
            emitUiAction(
                Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW)
            ) {
                // performFollowTrack runs in the lambda given to emitUiAction, with this block
                // passed as the source.
                performFollowTrack(item, this)
            }
        } else {
            super.onSingleClick(v)
        }
    }

    // Unfollows when the user is already followed, otherwise follows.
    private fun performFollowTrack(prop: HeaderData, block: TopFollowBlock) {
        // "eachfollow" and "havefollow" lead to unfollow; "followed", "unfollow", "stranger", null
        // or anything else lead to follow.
        when (prop.followState) {
            "eachfollow", "havefollow" -> {
                FeedManager.getInstance().secondaryStyle.unfollow(
                    block.context,
                    "card_header",
                    block, prop.feedId, false
                )
            }
            else -> {
                FeedManager.getInstance().secondaryStyle.follow(
                    block.context,
                    "card_header",
                    block, prop.feedId
                )
            }
        }
    }

    override fun handleTrackEvent(event: Event) {
        // The state is read at the time of the event, for example "havefollow" gives "follow",
        // "followed" gives "follow_back" and null gives "follow".
        val state = when (props?.followState) {
            "havefollow" -> "follow"
            "eachfollow", "followed" -> "follow_back"
            else -> "follow"
        }
        event.addParams("action_type", state)
    }

}
