/*
 * Binds the header row above the invite list. headerView shows invitedCount through a format
 * string, and oneKeyView works as an invite-all control. bindInviteState sets oneKeyView's text
 * and color from isAllInvited. It also installs a click listener that dispatches "gask_invite_all"
 * with the gid through EventCenter. Each method is skipped when PatchProxy reports the call as
 * supported.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class InviteOneKeyHolder(itemView: View, trackHandler: ITrackHandler?) : TrackViewHolder(itemView, trackHandler) {

    private var oneKeyView: TextView? = itemView.findViewById(R.id.tv_gask_invite_one_key)
    private var headerView: TextView? = itemView.findViewById(R.id.tv_gask_invite_header)

    init {
        nextHandler = trackHandler
    }

    fun bindInviteState(invitedCount: Int, gid: String, isAllInvited: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(invitedCount, gid, (if (isAllInvited) 1 else 0).toByte()), this, patchRedirect, false, 8820).isSupported) {
            return
        }
        // The listener captures isAllInvited and gid from this bind, so the holder must be rebound
        // when the all-invited state changes. While isAllInvited is true, a tap does nothing.
        oneKeyView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>((if (isAllInvited) 1 else 0).toByte(), gid, this, it), null, patchRedirect, true, 8821).isSupported) {
                return@setOnClickListener
            }
            if (!isAllInvited) {
                // Sends the holder's track params, taken through ITrackHandler.freezeTrackParams,
                // along with the gid.
                EventCenter.dispatch("gask_invite_all", gid, ITrackHandler.freezeTrackParams(this))
            }
        }
        if (isAllInvited) {
            oneKeyView?.text = itemView.context.getText(R.string.item_invited)
            oneKeyView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.D_MidGray))
        } else {
            oneKeyView?.text = itemView.context.getText(R.string.item_one_key_invite)
            oneKeyView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.D_P50))
        }
        headerView?.text = headerView?.context?.getString(R.string.item_invite_friends_for_you, invitedCount)
    }

    override fun handleTrackEvent(event: Event?) {
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
