/*
 * Builds and binds the share header of the invite search list. create inflates the header layout
 * and wraps it in this holder. setInvitedCount then writes the invited-count intro text and
 * installs the three share buttons' click listeners. Each listener dispatches a fixed share event
 * name through EventCenter. The share buttons have no listeners until setInvitedCount has run, and
 * each method returns early when PatchProxy reports the call as supported.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ShareHeaderHolder(itemView: View, trackHandler: ITrackHandler?) : TrackViewHolder(itemView, trackHandler) {

    /**
     * These three fields are typed as non-null View, so the layout must contain all three ids.
     * Otherwise construction throws when null is assigned.
     */
    private val shareQqView: View = itemView.findViewById(R.id.gask_search_share_qq)
    private val shareWxView: View = itemView.findViewById(R.id.gask_search_share_wx)
    private val shareWeiboView: View = itemView.findViewById(R.id.gask_search_share_weibo)
    private val introView: TextView? = itemView.findViewById(R.id.tv_gask_search_intro)

    fun setInvitedCount(invitedCount: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(invitedCount), this, patchRedirect, false, 8815).isSupported) {
            return
        }
        introView?.text = itemView.context.getString(R.string.item_invited_count, invitedCount)

        // Listeners are set again on every call, and each one replaces the earlier listener rather
        // than adding to it.
        shareQqView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), null, patchRedirect, true, 8817).isSupported) {
                return@setOnClickListener
            }
            EventCenter.dispatch("share_event_qq")
        }

        shareWxView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), null, patchRedirect, true, 8819).isSupported) {
                return@setOnClickListener
            }
            EventCenter.dispatch("share_event_wx")
        }

        shareWeiboView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(it), null, patchRedirect, true, 8816).isSupported) {
                return@setOnClickListener
            }
            EventCenter.dispatch("share_event_weibo")
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 8818).isSupported) {
            return
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup, trackHandler: ITrackHandler?): ShareHeaderHolder {
            // When PatchProxy handles the call, its result is returned as the holder and no new
            // view is inflated.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent, trackHandler), this, patchRedirect, false, 8814)
            if (result.isSupported) {
                return result.result as ShareHeaderHolder
            }
            // Inflates with attachToRoot false so the view comes back unattached, since
            // RecyclerView adds item views itself.
            val rootView = inflater.inflate(R.layout.item_gask_invite_friend_header, parent, false)
            return ShareHeaderHolder(rootView, trackHandler)
        }
    }
}
