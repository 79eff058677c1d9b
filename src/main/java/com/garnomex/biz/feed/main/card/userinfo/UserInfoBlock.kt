/*
 * Renders a user's avatar, name, description and follow button inside a list block, and sends taps
 * to the profile page or to follow or unfollow. The layout is inflated asynchronously, and
 * onViewCreated then caches the child views. Those views are null until then, so renderProps uses
 * safe calls and sets nothing before inflation. Each renderProps call replaces both click
 * listeners so that they capture the latest props.
 */
package com.garnomex.biz.feed.main.card.userinfo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block

class UserInfoBlock : Block<UserInfoProps>() {
    private var avatarView: AvatarView? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var followButton: BcyButtonNew? = null
    private var blockView: View? = null

    companion object {
        private fun onProfileClicked(block: UserInfoBlock, props: UserInfoProps, view: View) {
            // The entrance is set before the context check, so it is recorded even when navigation
            // is skipped.
            EntranceManager.getInstance().setEntrance(block)
            val context = block.context ?: return
            CMC.getService(IUserService::class.java).goPerson(context, props.userId)
        }

        private fun onFollowClicked(props: UserInfoProps, block: UserInfoBlock, view: View) {
            // These three followState values send a follow request that carries this block. Any
            // other value, null included, sends an unfollow. A missing userId is sent as an empty
            // string.
            if (props.followState == "unfollow" || props.followState == "stranger" || props.followState=="followed") {
                CMC.getService(IUserService::class.java).followUser(props.userId.orEmpty(), block)
            } else {
                CMC.getService(IUserService::class.java).unfollowUser(props.userId.orEmpty())
            }
        }
    }

    // Only the user-info update payload is handled by this block
    override fun acceptPayload(payload: Any): Boolean {
        return payload is Int && payload == FeedActionTypes.ItemActionTypes.USER_INFO_CHANGED
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.block_single_user_info, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        blockView = view
        avatarView = view.findViewById(R.id.single_rec_user_avatar)
        nameView = view.findViewById(R.id.single_rec_user_name)
        descView = view.findViewById(R.id.single_rec_user_desc)
        followButton = view.findViewById(R.id.single_rec_user_follow_btn)
    }

    override fun renderProps(props: UserInfoProps) {
        avatarView?.setAvatarUrl(props.avatarUrl)
        avatarView?.setTagVisible(props.certified)
        AvatarRightsHelper.showPendant(avatarView, props.rights)
        nameView?.text = props.name
        descView?.text = props.desc
        // Only the exact string havefollow selects the first button state. Every other value, null
        // included, selects the second.
        followButton?.state = if(TextUtils.equals("havefollow",props.followState)) 122 else 120

        blockView?.setOnClickListener { onProfileClicked(this, props, it) }

        followButton?.setOnClickListener { onFollowClicked(props, this, it) }
    }
}
