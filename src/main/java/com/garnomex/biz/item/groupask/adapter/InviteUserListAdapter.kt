/*
 * Lists invitable friends as one header row followed by user rows, and logs an impression event
 * when a user row becomes visible. Each user row's position is shifted back by headerCount to find
 * its entry in users. Events passing through this adapter are tagged with the friend tab and
 * source before they reach the handler given at construction.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.GaskInviteUserHolder
import com.garnomex.biz.item.groupask.view.viewholder.ShareHeaderHolder
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

class InviteUserListAdapter(
        context: Context,
        trackHandler: ITrackHandler?,
        private val groupId: String?,
        private val impressionManager: SimpleImpressionManager) : AbsTrackAdapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    /**
     * The setter only stores the list; the caller must notify the adapter for rows to update.
     */
    var users: List<InviteUser> = ArrayList()
        set(value) {
            field = value
        }

    // Number of leading header items before the user rows
    var headerCount = 1

    /**
     * Passed to the header row as its invited count on each bind.
     */
    var headerState = 0

    init {
        setNextHandler(trackHandler)
        // Registers this adapter with the impression manager before any row binds impressions.
        impressionManager.bindAdapter(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        return if (itemType == TYPE_HEADER) {
            ShareHeaderHolder.create(inflater, parent, this)
        } else {
            GaskInviteUserHolder(inflater.inflate(R.layout.item_gask_invite_recommend_item, parent, false), this)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is GaskInviteUserHolder) {
            // Maps an adapter position to a user index, for example headerCount 1 and position 3
            // give users[2]; an index outside the list leaves the row unbound.
            val index = position - headerCount
            if (index in users.indices) {
                val user = users[index]
                viewHolder.bind(user, groupId, index)
                (viewHolder.itemView as? ImpressionView)?.let {
                    // The listener logs only when the row turns visible, and its rank is the index
                    // in users, not the adapter position.
                    impressionManager.bindEventImpression(SimpleImpressionItem(), it, OnVisibilityChangedListener { isVisible ->
                        if (isVisible) {
                            EventLogger.log(this,
                                Event.create("user_impression").apply {
                                    addParams("rank", index)
                                    addParams("author_id", user.uid)
                                    addParams("request_id", user.requestID)
                                    // Only invited == 1 counts as invited; every other value is
                                    // reported as not_invited.
                                    addParams("author_status", if (user.invited == 1) "invited" else "not_invited")
                                })
                        }
                    })
                }
            }
        } else if (viewHolder is ShareHeaderHolder){
            viewHolder.setInvitedCount(headerState)
        }
    }

    /**
     * With an empty users list the count is just headerCount, so only the header shows.
     */
    override fun getItemCount() = users.size + headerCount

    override fun handleTrackEvent(event: Event?) {
        event?.addParams("invitation_tab", "friend")
        event?.addParams("invitation_source", "friend")
    }

    /**
     * Only position 0 gets the header type, whatever the value of headerCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_USER
        }
    }

    companion object {
        const val TYPE_HEADER = 233
        const val TYPE_USER = 234
    }
}
