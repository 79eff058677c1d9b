/*
 * Shows a read-only follow-state label at the right of a header title and keeps it in step with
 * follow and unfollow events from the default EventBus. createTitleRightView inflates the label,
 * and renderProps and both event handlers all end in openProfile, which turns props.followState
 * into text and visibility. The handlers change props.followState only for events whose userId
 * matches props.feedId, so openProfile then reads the new value. followStateTv is lateinit, so
 * createTitleRightView has to run before openProfile touches it.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.base.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AuthorFollowStateBlock() : ForbidBlock() {

    init {
        // Registering at construction subscribes every instance to FollowRequest and
        // UnfollowRequest on the default bus.
        EventBus.getDefault().register(this)
    }

    private lateinit var followStateTv: TextView

    override fun createTitleRightView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view =
            inflater.inflate(R.layout.feedcore_author_follow_state_layout, parent, false)
        followStateTv = view.findViewById(R.id.feed_follow_state_tv)
        return view
    }

    override fun renderProps(data: HeaderData?) {
        super.renderProps(data)
        followStateTv.isVisible = data?.hidden != true
        // openProfile reads props rather than data and applies the same hidden rule again before
        // choosing the text.
        openProfile()
    }


    private fun openProfile() {
        followStateTv.isVisible = props?.hidden != true
        // The result depends only on the state string: for example, "havefollow" shows the
        // followed text, while null or "stranger" falls to the else branch.
        when (props?.followState) {
            "eachfollow" -> followStateTv.text = App.context().getText(R.string.follow_each)
            "followed" -> followStateTv.text = App.context().getText(R.string.be_follow)
            "havefollow" -> followStateTv.text = App.context().getText(R.string.followed)
            else -> {
                // A null or unknown state hides and clears the label. The known states show
                // it again unless the header is hidden.
                followStateTv.isVisible = false
                followStateTv.text = ""
            }
        }
    }

    @Subscribe
    fun bind(event: FollowRequest) {
        // Events for other users are ignored, so a block showing feedId "42" reacts only to events
        // whose userId is "42".
        if (event.userId != props?.feedId) {
            return
        }
        // The stored string is what openProfile matches, so any mapped value other than the three
        // known states hides the label.
        props?.followState = FollowStateMapper.toFollowStateText(event.followState)
        openProfile()
    }

    @Subscribe
    fun onUserFollowStateEvent(event: UnfollowRequest) {
        if (event.userId != props?.feedId) {
            return
        }
        // As in bind, the mapped unfollow state replaces props.followState before the label is
        // redrawn.
        props?.followState = FollowStateMapper.toUnfollowStateText(event.unfollowState)
        openProfile()
    }

}
