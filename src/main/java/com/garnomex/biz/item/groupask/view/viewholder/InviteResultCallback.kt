/*
 * Receives the reply to one invite request sent by GaskSearchUserHolder and updates that holder.
 * On success it sets the holder's invite button to state 2. It then logs a "user_invitation" event
 * carrying the row position, the invited uid and the request id. On failure it shows a toast
 * chosen by the error status.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import com.garnomex.biz.item.R
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class InviteResultCallback(
    private val holder: GaskSearchUserHolder,
    private val position: Int,
    private val uid: String?,
    private val requestID: String?
) : BCYDataCallback<Void>() {

    override fun onDataResult(data: Void?) {
        onInviteSuccess(data)
    }

    fun onInviteSuccess(data: Void?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, patchRedirect, false, 8851).isSupported) {
            return
        }
        // State 2 blocks further invites, because the holder's click handler sends only when the
        // state is 0.
        holder.inviteButton?.state = 2
        val event = Event.create("user_invitation")
        event.addParams("rank", position)
        event.addParams("author_id", uid)
        event.addParams("invitation_type", "invite")
        event.addParams("request_id", requestID)
        EventLogger.log(holder, event)
    }

    override fun onDataError(error: BCYNetError) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, patchRedirect, false, 8852).isSupported) {
            return
        }
        // Status 510022 gets the not-allowed message, and every other status gets the generic
        // failure message.
        if (error.status == 510022) {
            MyToast.show(holder.itemView.context.getString(R.string.item_invite_not_allowed))
        } else {
            MyToast.show(holder.itemView.context.getString(R.string.item_invite_failed))
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
