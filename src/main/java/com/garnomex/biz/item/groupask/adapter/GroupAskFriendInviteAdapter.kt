/*
 * Lists friend InviteUser entries that can be invited to answer, with one GaskInviteUserHolder per
 * entry of inviteUsers. In init the adapter links to the given tracker and registers itself with
 * the impression manager. Every event handled here is tagged with invitation_tab and
 * invitation_source set to "friend". At bind time each row gets a visibility listener. When the
 * row appears, the listener logs "user_impression" with rank, author id, request id and invite
 * status. Nothing is logged when the row hides.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.GaskInviteUserHolder
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Description:提问发起后引导邀请列表
 */
class GroupAskFriendInviteAdapter(
        context: Context,
        trackHandler: ITrackHandler?,
        private val groupId: String?,
        private val impressionManager: SimpleImpressionManager
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * bindUserHolder reads this list by position and getItemCount reads its size, so both always
     * work from the same list.
     */
    var inviteUsers: List<InviteUser> = ArrayList()

    init {
        inflater = LayoutInflater.from(context)
        setNextHandler(trackHandler)
        impressionManager.bindAdapter(this)
    }

    override fun handleTrackEvent(event: Event?) {
        event?.addParams("invitation_tab", "friend")
        event?.addParams("invitation_source", "friend")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds its holders through
        // createUserHolder.
        bindUserHolder(holder as GaskInviteUserHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createUserHolder(parent, viewType)
    }

    /**
     * viewType is ignored, since there is only one kind of row.
     */
    fun createUserHolder(parent: ViewGroup, viewType: Int): GaskInviteUserHolder {
        return GaskInviteUserHolder(inflater.inflate(R.layout.item_gask_invite_recommend_item, parent, false), this)
    }

    fun bindUserHolder(holder: GaskInviteUserHolder, position: Int) {
        // Positions outside the current list bind nothing, for example if the list was replaced by
        // a shorter one.
        if (position < 0 || position >= inviteUsers.size) {
            return
        }
        val user = inviteUsers[position]
        holder.bind(user, groupId, position)
        (holder.itemView as? ImpressionView)?.also {
            // The listener captures the user object itself, so the reported user is the one that
            // was bound even if the list changes later.
            impressionManager.bindEventImpression(SimpleImpressionItem(), it,
                    OnVisibilityChangedListener { isVisible: Boolean -> reportUserImpression(this, position, user, isVisible) })
        }
    }

    override fun getItemCount(): Int = inviteUsers.size

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        private fun reportUserImpression(adapter: GroupAskFriendInviteAdapter, position: Int, user: InviteUser, isVisible: Boolean) {
            if (isVisible) {
                Event.create("user_impression").apply {
                    addParams("rank", position)
                    addParams("author_id", user.uid)
                    addParams("request_id", user.requestID)
                    // Only invited equal to 1 counts as invited; any other value, including 0,
                    // reports not_invited.
                    addParams("author_status", if (user.invited == 1) "invited" else "not_invited")
                }.also { EventLogger.log(adapter, it) }
            }
        }
    }
}
