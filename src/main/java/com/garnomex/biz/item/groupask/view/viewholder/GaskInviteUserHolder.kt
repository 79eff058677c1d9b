/*
 * Binds one invite-candidate row: avatar, name, an optional recommend reason, tags and an invite
 * button whose state follows the user's invited flag. Tapping the row opens the person page
 * through IUserService. Tapping the button, when its state is 0 and invited is 0, goes through the
 * login-annotated inviteUser, which builds an ItemInviteUserRequest and calls ItemApi.
 * InviteCallback then marks the user invited, updates the button only if this holder still shows
 * that same user, logs "user_invitation" and dispatches "gask_invite_success". On failure it shows
 * one of two toasts. boundUser is the shared state that ties late network results back to the
 * right row.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.request.ItemInviteUserRequest
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class GaskInviteUserHolder(itemView: View, trackHandler: ITrackHandler) : TrackViewHolder(itemView, trackHandler) {
    private val avatarView = itemView.findViewById<AvatarView>(R.id.item_gask_recommend_invite_avatar)
    private val nameView = itemView.findViewById<TextView>(R.id.item_gask_recommend_invite_uname)
    private val tagView = itemView.findViewById<TagView>(R.id.item_gask_recommend_invite_tag)
    private val introView = itemView.findViewById<TextView>(R.id.item_gask_recommend_invite_intro)
    private val inviteButton = itemView.findViewById<BcyButton>(R.id.item_gask_recommend_invite_button)
    /**
     * Holds the last user passed to bind; because holders are reused, InviteCallback compares
     * against it by identity before touching the button.
     */
    private var boundUser: InviteUser? = null

    init {
        setNextHandler(trackHandler)
    }


    fun bind(user: InviteUser, gid: String?, position: Int) {
        boundUser = user
        avatarView?.setAvatarUrl(user.avatar)
        nameView?.text = user.userName
        // isEmpty treats both null and "" as no reason, so the intro line is hidden in either
        // case.
        if (TextUtils.isEmpty(user.recommendReason)) {
            introView?.visibility = View.GONE
        } else {
            introView?.visibility = View.VISIBLE
            introView?.text = user.recommendReason
        }

        if (CollectionUtils.notEmpty(user.userTags)) {
            tagView?.visibility = View.VISIBLE
            tagView?.setTagList(user.userTags)
        } else {
            tagView?.visibility = View.GONE
        }

        // Only invited == 1 gives button state 2; every other value, such as 0 or 3, gives state
        // 0.
        if (user.invited != 1) {
            inviteButton?.state = 0
        } else {
            inviteButton?.state = 2
        }
        // Listeners are replaced on every bind, so they capture the current user, gid and
        // position; position is the bind-time index and is later logged as rank.
        inviteButton?.setOnClickListener {
            onInviteClick(this, user, gid, position, it)
        }
        itemView.setOnClickListener {
            onPersonClick(this, user, it)
        }
    }

    override fun handleTrackEvent(event: Event) {

    }

    private fun onPersonClick(holder: GaskInviteUserHolder, user: InviteUser, view: View?) {
        CMC.getService(IUserService::class.java).goPerson(holder.itemView.context, user.uid)
    }

    private fun onInviteClick(holder: GaskInviteUserHolder, user: InviteUser, gid: String?, position: Int, view: View?) {
        // Both checks must pass: the button must be in state 0 and invited must equal 0. Example:
        // invited = 3 shows state 0, but a tap sends nothing.
        if (holder.inviteButton?.state != 0) {
            return
        }
        if (user.invited == 0) {
            holder.inviteUser(user, gid, position)
        }
    }


    @Checkpoint(async = true, force = true, value = "login")
    private fun inviteUser(inviteUser: InviteUser, gid: String?, position: Int) {
        // The holder passes itself so the callback can reach its button, context and boundUser
        // once the response arrives.
        requestInvite(this, inviteUser, gid, position)
    }

    /**
     * Keeps the holder and the user object that was tapped, because by the time the response comes
     * the holder may show a different user.
     */
    private class InviteCallback(private val holder: GaskInviteUserHolder, private val user: InviteUser?, private val position: Int) : BCYDataCallback<Void>() {
        override fun onDataResult(data: Void?) {
            // Example: the row is scrolled off and rebound to another user before success arrives.
            // The identity check fails and that other user's button is left alone, but the tapped
            // user's invited is still set to 1, so its next bind shows state 2.
            if (holder.boundUser === user) {
                holder.inviteButton?.state = 2
            }
            user?.invited = 1
            val event = Event.create("user_invitation")
            event.addParams("rank", position)
            event.addParams("author_id", user?.uid)
            event.addParams("invitation_type", "invite")
            event.addParams("request_id", user?.requestID)
            EventLogger.log(holder, event)
            EventCenter.dispatch("gask_invite_success")
        }

        override fun onDataError(error: BCYNetError) {
            // Status 510022 gets the not-allowed message and any other error gets the generic
            // failure message. The button stays in state 0 and invited stays 0, so tapping again
            // retries.
            if (error.status == 510022) {
                MyToast.show(holder.itemView.context.getString(R.string.item_invite_not_allowed))
            } else {
                MyToast.show(holder.itemView.context.getString(R.string.item_invite_failed))
            }
        }
    }

    companion object {

        private fun requestInvite(holder: GaskInviteUserHolder, user: InviteUser, gid: String?, position: Int) {
            val request = ItemInviteUserRequest()
            // The token is read at request time, after the login checkpoint on inviteUser.
            request.sessionKey = SessionManager.getInstance().userSession.token
            request.gid = gid
            // The API takes a list of user ids; this request always sends exactly one, the tapped
            // user's uid.
            val userId = ArrayList<String?>()
            userId.add(user.uid)
            request.userId = userId
            val sender = BCYCaller.getService(ItemApi::class.java).inviteUser(request)
            // The position passed here is the bind-time index that becomes the logged rank on
            // success.
            BCYCaller.call(sender, GaskInviteUserHolder.InviteCallback(holder, user, position))

        }
    }
}
