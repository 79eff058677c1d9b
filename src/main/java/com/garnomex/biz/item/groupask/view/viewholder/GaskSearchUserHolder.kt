/*
 * Shows one user row in the invite search list and lets the viewer invite that user to the group
 * ask given by gid. bind fills the avatar, the name and a fans-and-tag line, and sets the invite
 * button from the user's invited flag. It also wires the button to inviteUser and the row to the
 * user's profile. inviteUser sends the request through ItemApi and hands the reply to
 * InviteResultCallback, which updates this holder's inviteButton. Each method is skipped when
 * PatchProxy reports the call as supported.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.view.View
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.request.ItemInviteUserRequest
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButton
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GaskSearchUserHolder(itemView: View, trackHandler: ITrackHandler) : TrackViewHolder(itemView) {

    private var avatarView: AvatarView? = itemView.findViewById(R.id.item_gask_search_invite_avatar)
    private var unameView: TextView? = itemView.findViewById(R.id.item_gask_search_invite_uname)
    private var fansTagView: TextView? = itemView.findViewById(R.id.item_gask_search_invite_fans_tag)
    // Also switched to the invited state by InviteResultCallback
    internal var inviteButton: BcyButton? = itemView.findViewById(R.id.item_gask_search_invite_button)

    init {
        // The superclass constructor here takes only the view, so the handler is linked afterwards
        // as nextHandler.
        nextHandler = trackHandler
    }

    fun bind(data: InviteUser, gid: String?, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, gid, position), this, patchRedirect, false, 8856).isSupported) {
            return
        }
        avatarView?.setAvatarUrl(data.avatar)
        unameView?.text = data.userName

        // Builds the fans-count text and appends only the first tag after a separator. For
        // follower 12 and tags [a, b], the line is the fans string for 12 plus " · a". A null or
        // empty tag list leaves just the count.
        val tagSb = StringBuilder()
        tagSb.append(itemView.context.getString(R.string.item_fans_count, data.follower))
        if (CollectionUtils.notEmpty(data.userTags)) {
            tagSb.append(" · ")
            tagSb.append(data.userTags?.get(0))
        }
        fansTagView?.text = tagSb.toString()

        // Only invited == 1 maps to state 2, and any other value resets the button to state 0. The
        // reset matters because a recycled view keeps the previous row's state.
        if (data.invited == 1) {
            inviteButton?.state = 2
        } else {
            inviteButton?.state = 0
        }

        inviteButton?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, data, gid, position, it), null, patchRedirect, true, 8858).isSupported) {
                return@setOnClickListener
            }
            // Only state 0 sends a request, so a button already at state 2 ignores taps.
            if (inviteButton?.state == 0) {
                inviteUser(data.uid, gid, position, data.requestID)
            }
        }
        itemView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, data, it), null, patchRedirect, true, 8853).isSupported) {
                return@setOnClickListener
            }
            val service: IUserService = CMC.getService(IUserService::class.java)
            service.goPerson(itemView.context, data.uid)
        }
    }

    @Checkpoint(async = true, force = true, value = "login")
    private fun inviteUser(uid: String?, gid: String?, position: Int, requestID: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(uid, gid, position, requestID), this, patchRedirect, false, 8857).isSupported) {
            return
        }
        val request = ItemInviteUserRequest()
        request.sessionKey = SessionManager.getInstance().getUserSession().token
        request.gid = gid
        request.userId = ArrayList()
        (request.userId as ArrayList<String?>).add(uid)

        BCYCaller.call(
                BCYCaller.getService(ItemApi::class.java).inviteUser(request),
                InviteResultCallback(this, position, uid, requestID)
        )
    }

    override fun handleTrackEvent(event: Event?) {
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
