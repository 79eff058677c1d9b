/*
 * Adds a follow button to the right side of a feed header and keeps its label and color in step
 * with the header's followState. createTitleRightView inflates the button, and openProfile
 * restyles it on each renderProps. It is restyled again whenever a FollowRequest or
 * UnfollowRequest event with a matching id arrives over EventBus. A click emits a FOLLOW_CLICK
 * action that follows or unfollows based on the current state, and handleTrackEvent tags tracked
 * events with an action_type derived from that same state.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class FollowBlock : ForbidBlock() {
    private var rootView3: View? = null
    private var followButton: TextView? = null
    /**
     * Registration happens at construction, before any view exists, so the event handlers can run
     * while followButton is still null; the null-safe calls in openProfile cover that case.
     */
    init {
        EventBus.getDefault().register(this)
    }


    override fun createTitleRightView(inflater: LayoutInflater, parent: ViewGroup): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, patchRedirect, false, 19032)
        // When the proxy reports the call as supported, its result is returned as the view and the
        // layout below is never inflated.
        if (result.isSupported) {
            return result.result as View?
        } else {
            rootView3 = inflater.inflate(R.layout.feedcore_top_right_follow_layout, parent, false)
            followButton = rootView3?.findViewById(R.id.feed_item_top_follow_author)
            // The !! throws if the inflated layout lacks the follow button id.
            bindClickListeners(followButton!!)
            return rootView3
        }
    }

    override fun renderProps(props: BaseHeaderBlock.HeaderData?) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, patchRedirect, false, 19025).isSupported) {
            return
        }
        super.renderProps(props)
        // A null props counts as not hidden, so the button is shown.
        val shouldHidden = props?.hidden == true
        rootView3?.visibility = if (shouldHidden) View.GONE else View.VISIBLE
        openProfile()
    }

    /**
     * Maps followState to text and color: eachfollow gives follow_each in D_MidGray, followed
     * gives follow_back_this_user in D_P50, unfollow and stranger give follow in D_P50, and
     * havefollow gives followed in D_MidGray. Any other value, including null, leaves the button
     * unchanged.
     */
    private fun openProfile() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false,
                        19031).isSupported) {
            return
        }
        val state = props?.followState
        val context = App.context()
        when (state) {
            "eachfollow" -> {
                followButton?.text = context.getString(R.string.follow_each)
                followButton ?: return
                followButton!!.setTextColor(ContextCompat.getColor(context,
                        R.color.D_MidGray))
            }
            "followed" -> {
                followButton?.text = context.getString(R.string.follow_back_this_user)
                followButton ?: return
                followButton!!.setTextColor(ContextCompat.getColor(context,
                        R.color.D_P50))
            }
            "unfollow", "stranger" -> {

                followButton?.text = context.getString(R.string.follow)
                followButton?.setTextColor(ContextCompat.getColor(context, R.color.D_P50))
            }
            "havefollow" -> {
                followButton?.text = context.getString(R.string.followed)
                followButton ?: return
                followButton!!.setTextColor(ContextCompat.getColor(context, R.color.D_MidGray))
            }
            else -> {

            }
        }
    }

    @Subscribe
    fun bind(event: FollowRequest) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, patchRedirect, false, 19026).isSupported) {
            return
        }
        // Only events whose userId equals this header's feedId update the state; all others are
        // ignored.
        if (event.userId != props?.feedId) {
            return
        }
        // The request's state is converted to the same text values openProfile matches on, and the
        // button is restyled at once.
        props?.followState = FollowStateMapper.toFollowStateText(event.followState)
        openProfile()
    }

    @Subscribe
    fun onUserRelationChangedEvent(event: UnfollowRequest) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, patchRedirect, false,
                        19028).isSupported) {
            return
        }
        if (event.userId != props?.feedId) {
            return
        }
        // Same flow as the follow event, converted through toUnfollowStateText so the button
        // reflects the new relation immediately.
        props?.followState = FollowStateMapper.toUnfollowStateText(event.unfollowState)
        openProfile()
    }

    override fun onSingleClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, patchRedirect, false, 19030).isSupported) return
        // Without props nothing happens, not even the super click handling for other views.
        val prop = props ?: return
        // Compared by identity, so only the button inflated in createTitleRightView counts.
        if (view === followButton) {
            //点击关注按钮
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW_CLICK)) {
                // trackFollowClick is passed as the trailing lambda of emitUiAction and reads the
                // props captured above.
                trackFollowClick(prop, this)
            }
        } else {
            super.onSingleClick(view)
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, patchRedirect, false, 19029).isSupported) return
        // eachfollow and followed report follow_back; every other state, null included, reports
        // follow.
        val actionType = when (props?.followState) {
            "eachfollow", "followed" -> "follow_back"
            "havefollow" -> "follow"
            else -> "follow"
        }
        event.addParams("action_type", actionType)
    }

    companion object {
        /**
         * Shared by every proxy call in this class; each call also passes its own index.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private fun trackFollowClick(props: BaseHeaderBlock.HeaderData, block: FollowBlock) {
            if (PatchProxy.proxy(arrayOf<Any>(props,block), null, patchRedirect, true,
                            19027).isSupported) {
                return
            }
            // eachfollow and havefollow lead to unfollow; any other state, null included, leads to
            // follow. Both calls pass card_header and the block cast to ITrackHandler, and the
            // cast throws if the block does not implement it.
            if (props.followState == "eachfollow" || props.followState == "havefollow") {
                FeedManager.getInstance().getSecondaryStyle().unfollow(block.context, "card_header", block as
                        ITrackHandler, props.feedId, false)
            } else {
                FeedManager.getInstance().getSecondaryStyle().follow(block.context, "card_header", block as
                        ITrackHandler, props.feedId)
            }

        }
    }


}
